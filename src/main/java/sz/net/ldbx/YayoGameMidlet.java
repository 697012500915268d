/*
 * Hosts a native game library in an Activity. It loads "GameMidlet", renders through a
 * GLSurfaceView redrawn on demand by a 30 ms timer, and exposes static *_java methods that the
 * native side calls for assets, private files, sounds, input prompts, payment and messages. Touch,
 * back-key, network and HTTP events are parked in static slot arrays and passed into native
 * callbacks only when returnFunMouse_java and returnFun_java drain them. The static ygm holds the
 * instance set in onCreate, and most static helpers use it, so they need onCreate to have run.
 * Asset reads use integer handles from yayoOpen_java that index AllFileName.
 */
package sz.net.ldbx;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Xml;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

import mm.purchasesdk.Purchase;

import org.xmlpull.v1.XmlPullParser;

public class YayoGameMidlet extends Activity implements
		DialogInterface.OnClickListener {
	public native void getMouseDownData();

	/**
	 * Stores the string in the static mouseDowndata field and does nothing else with it.
	 */
	public static void getMouseDownData_java(String mouseDowndata) {
		YayoGameMidlet.mouseDowndata = mouseDowndata;
	}
	
	/**
	 * userID, dingnum and yunwa are written only by yayoYunvaVoice_java.
	 */
	public static int userID = 0;
	public static int dingnum = 0;
	public static String[] yunwa = new String[2];

	public static final int screenW_android = 480, screenH_android = 800;
	protected static DisplayMetrics dm;
	private static final String APPID = "YOUR_APP_ID";
	private static final String APPKEY = "YOUR_APP_KEY";
	public static YayoOpenGl3D YayoAndroidSurface;
	public static YayoGameMidlet ygm;
	static Toast YayoToast;
	public static YayoSound yayosound;

	private ScreenBroadcastReceiver mScreenReceiver;

	/**
	 * Next free slot in AllFileName; it starts at 1 so that handle 0 can mean failure from
	 * yayoOpen_java.
	 */
	public static int AllFilelen = 1;

	public static String[] AllFileName;

	/**
	 * Pending down, up and move coordinates, indexed by pointer index, with -1 meaning empty.
	 * onTouchEvent fills them and returnFunMouse_java delivers them and resets them to -1. A slot
	 * holds one pending event of each kind, so a second event of that kind arriving before the
	 * drain is dropped.
	 */
	private static int[] mdx = new int[10];
	private static int[] muy = new int[10];
	private static int[] mdy = new int[10];
	private static int[] mux = new int[10];
	private static int[] mmx = new int[10];
	private static int[] mmy = new int[10];
	/**
	 * Pointer id saved with each pending event; id 0 selects the primary native mouse callbacks
	 * and any other id selects the "2" variants.
	 */
	private static int[] mouseID = new int[10];
	/**
	 * Set to 1 by a back key press and to -1 once returnFunMouse_java has delivered key 4 to
	 * native code.
	 */
	private static int backKeyState = 0;
	/**
	 * Queue of up to 100 pending network messages, with null marking a free slot; when every slot
	 * is taken, yayoNetMessage_java drops the new message.
	 */
	private static String[] str_mqtt = new String[100];
	private static byte[][] payload_mqtt = new byte[100][];
	/**
	 * Ten pending HTTP results, filled by returnHttp and drained by returnFun_java.
	 */
	private static String[] msg_http = new String[10];

	public static String qudaoname;

	private static boolean iskeyback = false;
	/**
	 * While true, onResume does not restart sound; the screen receiver clears it on unlock.
	 */
	private static boolean isscreenoff = false;
	/**
	 * True between onResume and onPause when no payment is in progress; the unlock receiver
	 * restarts sound only then.
	 */
	private static boolean inFront = false;
	/**
	 * While paying_you is true, playSounds_java plays nothing; while ispaying is true, onPause and
	 * onResume leave the timer and sound alone.
	 */
	public static boolean paying_you = false;
	public static boolean ispaying = false;
	

	/**
	 * Scaling ratio for drawSysStr_java, set in onCreate; fontwsys must be nonzero before any
	 * drawSysStr_java call or its division throws.
	 */
	private static int fontwsys = 0,fontminsys=0;

	private static String YayoPropIds;
	static String payAlias = "";
	
    /**
     * Opened by createLog only when external storage is mounted; when it stays null, the exception
     * in onWrite is swallowed.
     */
    private static FileOutputStream logStream;
    private static final String PATH = "/sdcard/yayolog";// 日志文件所在路径
	private static final String FILENAME = "/log.txt";//日志文件名称
	public static String mouseDowndata;

    
	/**
	 * Passes the header first and the URL second to YayoNetwork.postStr.
	 */
	public static void HttpGet_java(String url,String head){
		YayoNetwork.postStr(head, url);
	}
	/**
	 * Tracks screen state. Screen on and screen off both set isscreenoff; only user-present
	 * (unlock) clears it, and it also restarts sound if the activity is in front.
	 */
	private class ScreenBroadcastReceiver extends BroadcastReceiver {

		private  String action = null;

		@Override
		public void onReceive(Context context, Intent intent) {
			action = intent.getAction();
			if (Intent.ACTION_SCREEN_ON.equals(action)) {
				// 开屏
				isscreenoff = true;
			} else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
				// 锁屏
				isscreenoff = true;
			} else if (Intent.ACTION_USER_PRESENT.equals(action)) {
				// 解锁
				if (inFront) {
					yayosound.startThisSound();
				}
				isscreenoff = false;
			}

		}
	}

	private static ProgressDialog mProgressDialog;
	
	  public native int[] getScreenBuffer(int i);
    
	/**
	 * GL surface that asks for an OpenGL ES 2.0 context.
	 */
	public static class YayoOpenGl3D extends GLSurfaceView {
		public YayoOpenGl3D(Context context) {
			super(context);
			setEGLContextClientVersion(2);
	        
		}
		
		   /**
		    * Returns a connection whose commitText does nothing and whose sendKeyEvent only logs,
		    * so typed text never reaches the surface; text entry goes through the prompt dialog
		    * instead.
		    */
		   @Override  
	        public InputConnection onCreateInputConnection(EditorInfo outAttrs)
	        {  	
	            return new MyInputConnection(this, false);  
	        }
		   
		   
			class MyInputConnection extends BaseInputConnection {  
		          
		        public MyInputConnection(YayoOpenGl3D targetView, boolean fullEditor) {  
		            super(targetView, fullEditor);  
		        }  
		  
				@Override
		        public boolean commitText(CharSequence text, int newCursorPosition)   
		        {  	
		            return true;  
		        }  
		        @Override  
		        public boolean sendKeyEvent(KeyEvent event)  
		        {  
		            Log.i("ime", "sendKeyEvent()" + event.getKeyCode());  
		            return true;  
		        }  
		    }  

		/**
		 * Records touches for returnFunMouse_java. For down and up, only the slot at
		 * getActionIndex is filled, and only if it is empty. For example, a second finger going
		 * down gives POINTER_DOWN with action index 1, so only slot 1 gets its coordinates. A move
		 * fills every empty slot.
		 */
		@Override
		public boolean onTouchEvent(MotionEvent event) {

			int action = event.getAction() & MotionEvent.ACTION_MASK;
			int numOfPoint = event.getPointerCount();
			if (iskeyback) {
				iskeyback = false;
			}
			// Caps the count at the ten slots the arrays hold.
			if (numOfPoint > 10) {
				numOfPoint = 10;
			}
			for (int i = 0; i < numOfPoint; i++) {
				int x = (int) event.getX(i);
				int y = (int) event.getY(i);
				int mID = event.getPointerId(i);
				switch (action) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_POINTER_DOWN:
					if (mdx[i] == -1 && i == event.getActionIndex()) {
						mdx[i] = x;
						mdy[i] = y;
						mouseID[i] = mID;
					}
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_POINTER_UP:
					if (mux[i] == -1 && i == event.getActionIndex()) {
						mux[i] = x;
						muy[i] = y;
						mouseID[i] = mID;
					}
					break;
				case MotionEvent.ACTION_MOVE:
					if (mmx[i] == -1) {
						mmx[i] = x;
						mmy[i] = y;
						mouseID[i] = mID;
					}
					break;
				}
			}
			return true;
		}
	}

	public static TimerTask mTimerTask;
	public static Timer mTimer;

	EditText YayoInputText;
	IAPHandler iapHandler;
	IAPListener mListener;
	public int payresult;
	public Purchase purchase;

	static {
		// Loads the native library when the class initializes, before any native method can run.
		System.loadLibrary("GameMidlet");
	}

	public native void yayoPaint();

	public void dismissProgressDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing())
			mProgressDialog.dismiss();
	}

	/**
	 * Creates the dialog only if none exists yet and never shows it twice.
	 */
	public static void showProgressDialog() {
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(ygm);
			mProgressDialog.setIndeterminate(true);
			mProgressDialog.setMessage("请稍候.....");
		}
		if (!mProgressDialog.isShowing())
			mProgressDialog.show();
	}

	public ProgressDialog getProgressDialog() {
		return mProgressDialog;
	}

	/**
	 * Reads channel.xml from the classpath. The text that follows each <channel> start tag becomes
	 * qudaoname, so with several tags the last one wins. Any error is only printed, and qudaoname
	 * keeps its previous value.
	 */
	public void aboutReadXML(String filename) {
		try (InputStream input = this.getClass().getResourceAsStream(filename)) {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(input, "UTF-8");
			int eventType = parser.getEventType();

			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					if (parser.getName().equals("channel")) {
						eventType = parser.next();
						qudaoname = parser.getText();
					}
					break;
				case XmlPullParser.END_TAG:
					break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stores the prompt settings in statics before posting message 1. myUI_Handler was created
	 * while the activity was constructed, so onShowPromptDialog runs on that handler's looper and
	 * reads the values stored here.
	 */
	public static void getInput_java(int dtype, final int type,
			final String str) {
		 input_type = type;
		 input_str = str;
		 inputkuang_type=dtype;
		 Message msg = new Message();
		 msg.what = 1;
		 ygm.myUI_Handler.sendMessage(msg);
	}
	//返回是哪个按键按下
	static int getKeycode(int keycode){
		int temp;
		switch (keycode) {
		case KeyEvent.KEYCODE_BACK:temp=4;break;//BACK
		default:
			temp =888;
			break;
		}
		return temp;
	}
	public native void yayoInput(String str, int i);

	/**
	 * Posts message 2 with the title and body in a Bundle; the handler passes them to
	 * PushService.pushMsg.
	 */
	public static void sendMessage_java(String title, String message) {
		Message msg = new Message();
		msg.what = 2;
		Bundle b = new Bundle();
		b.putString("type", title);
		b.putString("message", message);
		msg.setData(b);
		ygm.myUI_Handler.sendMessage(msg);
	}

	private static String input_str;
	private static int input_type;
	private static int inputkuang_type;

	public native void yayoInitMidlet(int i, int j);

	public static void initYayoNet_java(final String domain, final String aliasName,
			final int port,final int clientName) {
		
	}

/**
 * Releases sounds, stops PushService if it exists, then finishes the activity; onDestroy then ends
 * the process.
 */
public static void yayoExitGame_java(int i) {
	
	releaseSounds_java(0);
	if(PushService.ps!=null) {
		PushService.ps.cancelReconnect();
		PushService.actionStop(ygm);
	}
	ygm.finish();
	}

/**
 * After a 100 ms delay, toggles the soft keyboard when the field has focus and hides it from the
 * field's window otherwise.
 */
private void onFocusChange(final boolean hasFocus, final EditText titleInput) {
	new Handler().postDelayed(new Runnable() {
		public void run() {
			InputMethodManager imm = (InputMethodManager) ygm.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (hasFocus) {
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			} else {
				imm.hideSoftInputFromWindow(titleInput.getWindowToken(), 0);
			}
		}
	}, 100);
}

/**
 * Draws the string on a 128x128 white bitmap and returns the pixels row by row, so index = y*128 +
 * x. Pure white text becomes 0xf0f0f0 so that it differs from the background, and alpha is forced
 * opaque. For example, with fontminsys 9, fontSize 16 and fontwsys 8, the size is 9*16/8 = 18 and
 * the baseline is at y = 17. Text wider than 128 px is clipped.
 */
public static int[] drawSysStr_java(String strs, int fontSize, int color){
	Bitmap bitmap = Bitmap.createBitmap(128, 128, Bitmap.Config.ARGB_8888);
	Canvas canvas = new Canvas(bitmap);
	canvas.drawColor(Color.WHITE);
	Paint paint = new Paint();
	Typeface font = Typeface.create("宋体", Typeface.NORMAL); // 宋体字体
	if (color == Color.WHITE)
		color = 0xf0f0f0;
	color |= 0xff000000;
	paint.setColor(color);
	paint.setTypeface(font);
	int fs=fontminsys*fontSize/fontwsys;
	paint.setTextSize(fs);
	canvas.drawText(strs, 0,fs-1, paint);
	int[] pixels = new int[128 * 128];
	int pixel = 0;
	for (int i = 0; i < 128; i++) {
		for (int j = 0; j < 128; j++) {
			pixels[pixel++] = bitmap.getPixel(j,i);
		}
	}
	return pixels;
}

/**
 * Returns the smallest whole text size, counting up from 1, at which the width of one CJK glyph
 * reaches fontsize pixels.
 */
public static int getStrW(int fontsize){
	float strW=0;
	int i=0;
	while (strW < fontsize) {
		i++;
		TextPaint textPaint = new TextPaint();
		textPaint.setTextSize(i);
		strW= textPaint.measureText("减");
	}
	
	return i;
}

/**
 * Returns the smallest whole text size, counting up from 1, at which descent minus ascent for that
 * typeface reaches fontsize pixels.
 */
public static int getStrH(int fontsize){
	float strH=0;
	int i=0;
	while (strH < fontsize) {
		i++;
		Paint paint1 = new Paint();
		Typeface font = Typeface.create("宋体", Typeface.NORMAL); // 宋体字体
		paint1.setTypeface(font);
		paint1.setTextSize(i);
		FontMetrics fm = paint1.getFontMetrics();
		strH=fm.descent - fm.ascent;
	}
	
	return i;
}

/**
 * Runs messages from getInput_java (what 1) and sendMessage_java (what 2) on the handler's looper.
 */
protected Handler myUI_Handler = new Handler() {
	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			onShowPromptDialog();
		}
		if (msg.what == 2) {
			Bundle b = msg.getData();
			String title = b.getString("type");
			String mes = b.getString("message");
			PushService.pushMsg(title, mes);
		}

	}
};

public native void yayoCallback(int i);

/**
 * Builds the text prompt, and both buttons go to ygm.onClick. inputkuang_type 0 sets plain text, 2
 * sets phone input, and any other value keeps the layout's input type. input_str must be non-null
 * because its length is read; it prefills the field only when it is non-empty.
 */
public static void onShowPromptDialog() {
	LayoutInflater inflater = LayoutInflater.from(ygm);
	View v = inflater.inflate(R.layout.prompt_view, null);
	EditText YayoPrompt = v.findViewById(R.id.editText_prompt);
	AlertDialog.Builder builder = new AlertDialog.Builder(ygm);
	
	builder.setPositiveButton("确定", ygm);
	builder.setNegativeButton("取消", ygm);
	builder.setView(v);
	builder.create().show();

	YayoPrompt.setFocusable(true);
	YayoPrompt.requestFocus();
	if(inputkuang_type==0){
		YayoPrompt.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_NORMAL);
	}
	else if(inputkuang_type==1){
		
	}
	else if(inputkuang_type==2){
		YayoPrompt.setInputType(InputType.TYPE_CLASS_PHONE);
	}

	if (input_str.length() > 0) {
		YayoPrompt.setText(input_str);
	}
	ygm.onFocusChange(YayoPrompt.isFocused(), YayoPrompt);
}

public native void yayoKeyPress(int keycode);

public native void yayoKeyRelease(int keycode);

public static void yayoCloseData_java(int fd) {
	}

public static void playSounds_java(int i,int j) {
	if(!paying_you){
		yayosound.play(i, j);
	}
}

public static void releaseSounds_java(int i) {
	yayosound.release();
}

public static void yayoFlushScreen_java(int i) {
	YayoAndroidSurface.requestRender();
}

/**
 * Stops sound and builds the product id from APPID plus the number: "10" is appended as is and any
 * other value gets a "0" prefix, so "3" gives APPID+"03". It sets ispaying so that lifecycle
 * pauses leave timer and sound alone, then orders through Purchase with mListener.
 */
static void yayoPay_java(String Paymaxnums, String number, String stm,
		String stcontent, String stread) {
	yayosound.stopThisSound();	
	if("10".equals(number)){
		YayoPropIds=APPID+"10";
	}else{
		YayoPropIds=APPID+"0"+number;				
		}
	ispaying=true;
	ygm.purchase.order(ygm, YayoPropIds, ygm.mListener);
}

/**
 * Opens the asset named by the handle and returns available() from the new stream as its length;
 * it returns 0 for a bad handle or a missing asset.
 */
public static int yayoGetDataLen_java(int fd) {
	int fileLen=0;
	try {
		String filename=AllFileName[fd];
		InputStream open = ygm.getResources().getAssets().open(filename);
		fileLen = open.available();
		open.close();

	} catch (Exception e) {
		e.printStackTrace();
	}
	return fileLen;
}

/**
 * Same as yayoGetDataLen_java, but looks the asset up by name instead of by handle.
 */
public static int yayoGetResLen_java(String fn) {

	int fileLen=0;
	try {
		InputStream open = ygm.getResources().getAssets().open(fn);
		fileLen = open.available();
		open.close();

	} catch (Exception e) {
		e.printStackTrace();
	}
	return fileLen;
}

/**
 * Records the name and returns its slot as the handle; no file is opened here. Slots are issued
 * from 1 upward; after slot 299 the counter goes back to 2, so later opens overwrite older handles
 * 2..299. For example, with AllFilelen at 299 the call returns 299 and the next call returns 2.
 * Returns 0 on failure.
 */
public static int yayoOpen_java(String fn) {

	int fd = 0;
	try {
		AllFileName[AllFilelen++] = fn;
		fd = AllFilelen - 1;
		if (AllFilelen > 299) {
			AllFilelen = 2;
		}
	} catch (Exception e) {
		e.printStackTrace();
		fd = 0;
	}
	return fd;
}

/**
 * Reopens the asset for each call, skips to pos, then reads len1 bytes. Both loops repeat because
 * skip and read may return less than asked. For example, pos 100 and len1 16 give bytes 100..115.
 * If the asset ends early, the remaining bytes stay zero. Returns null when len1 is 0 or on any
 * error.
 */
public static byte[] yayoReadData_java(int number, int pos, int len1) {
	byte dataB[] = null;
	if (len1 == 0) {
		return dataB;
	}

	try {
		InputStream open = ygm.getResources().getAssets()
				.open(AllFileName[number]);
		dataB = new byte[len1];
		for (long n = 0, s; n < pos && (s = open.skip(pos - n)) > 0; n += s);
		for (int n = 0, r; n < len1 && (r = open.read(dataB, n, len1 - n)) > 0; n += r);
		open.close();
	} catch (Exception e) {

		e.printStackTrace();
		dataB = null;
	}
	return dataB;
}

/**
 * Sizes the array from available() and reads the whole private file in one call; returns null on
 * any error, including a missing file.
 */
public static byte[] yayoReadFILE_java(String fn) {
	byte dataB[] = null;
	try {
		FileInputStream open = ygm.openFileInput(fn);
		dataB = new byte[open.available()];
		open.read(dataB);
		open.close();
	} catch (Exception e) {
		e.printStackTrace();
		dataB = null;
	}
	return dataB;
}

/**
 * Same as yayoReadData_java but by asset name and without the zero-length check: len1 0 gives an
 * empty array, and a negative len1 throws inside the try, so the result is null.
 */
public static byte[] yayoReadRES_java(String fn, int pos, int len1) {
	byte dataB[] = null;
	try {
		InputStream open = ygm.getResources().getAssets().open(fn);
		dataB = new byte[len1];
		for (long n = 0, s; n < pos && (s = open.skip(pos - n)) > 0; n += s);
		for (int n = 0, r; n < len1 && (r = open.read(dataB, n, len1 - n)) > 0; n += r);
		open.close();
	} catch (Exception e) {
		e.printStackTrace();
		dataB = null;
	}
	return dataB;
}

/**
 * Hands the URL to whatever activity handles a VIEW intent.
 */
public static void yayoUpdate_java(String strUrl) {

	Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(strUrl));
	ygm.startActivity(intent);
}

/**
 * Replaces the private file's contents; a failure is only printed.
 */
public static void yayoWriteFILE_java(byte[] save, String fn) {
	try {
		FileOutputStream fos = ygm.openFileOutput(fn, MODE_PRIVATE);
		fos.write(save);
		fos.close();
	} catch (Exception e) {
		e.printStackTrace();
	}
}

public static void yayoYunvaVoice_java(String str,String string1,int YaYoUserID,int YaYoDingdanNum) {
	
	yunwa[0]=str;
	yunwa[1]=string1;
	userID=YaYoUserID;
	dingnum=YaYoDingdanNum;
}

/**
 * Returns 0 if the private file can be opened and 1 if it cannot, which includes a missing file.
 */
public static byte yayonoFile_java(String fileName) {
int state=0;
try {
	FileInputStream open = ygm.openFileInput(fileName);
	open.close();
	state=0;
} catch (Exception e) {
	e.printStackTrace();
	state=1;
}
return (byte) state;
}

/**
 * Returns the channel read from channel.xml whatever the index.
 */
public static String yayoGetQudao_java(int index){
	return qudaoname;
}

public static void yayoGetWarn_java(String str){
	showMsseage(str);
}

/**
 * Appends the number and a space to the log; every failure is silently ignored.
 */
public static void onWrite(int i){
	
		try {
		logStream.write((i + " ").getBytes());
	} catch (Exception e) {
	}

}

public static void debugInfo_java(String ss){

}

/**
 * Creates the log directory and file if needed. Opening the FileOutputStream without append
 * truncates the previous log on each launch.
 */
private static void createLog() {
	File dir;
	File logFile;
	try {	
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			dir = new File(PATH);
			logFile = new File(PATH + FILENAME);
	        if (!dir.exists()) {
	            dir.mkdirs();
	        }
	        if (!logFile.exists()) {
	            logFile.createNewFile();
	        }
	         logStream = new FileOutputStream(logFile);
	        }
	}	catch (Exception e) {}
	 }

/**
 * Takes the first free of the ten slots; when all are full the message is dropped.
 */
public static void returnHttp(String msu){
	 for(int i=0;i<10;i++){
		 if(msg_http[i]==null){
			 msg_http[i]=msu;
			 break;
		 }
	 }
}
/**
 * Copies the payload byte by byte so that later changes to the caller's array do not alter the
 * queued copy.
 */
public static void yayoNetMessage_java(String str,byte[] bstr){
	int num = bstr.length;
	for(int i=0;i<100;i++){
		if(str_mqtt[i]==null){
			str_mqtt[i]=str;
			payload_mqtt[i]=new byte[num];
			for(int j=0;j<num;j++){
				payload_mqtt[i][j]=bstr[j];
			}
			break;
		}
	}
	
}
public native void yayoResume();
public native void yayoMouseDown(int x,int y);
public native void yayoMouseDown2(int x,int y);
public native void yayoMouseUp(int x,int y);
public native void yayoMouseUp2(int x,int y);
public native void yayoaddpopux();
public native void yayoMouseMove(int x,int y);
public native void yayoMouseMove2(int x,int y);
public native void yayoExitGame();
public native int yayoGetDingdanNum();
public native void ucPaycheck();
public native void yayoNetMessage(String str,byte[] bstr);
public native void yayoPhoneIMEI(String imei);
public native void yayoKeyBackPause();
public native void yayoHttpOut(String str);



public void onAttachedToWindow() {
	super.onAttachedToWindow();
}

/**
 * When the system closes dialogs with reason "homekey", passes key 3 to native code; the
 * recent-apps reason is ignored.
 */
private BroadcastReceiver mHomeKeyEventReceiver = new BroadcastReceiver() {
    String SYSTEM_REASON = "reason";
        String SYSTEM_HOME_KEY = "homekey";
        String SYSTEM_HOME_KEY_LONG = "recentapps";
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_REASON);
                if (TextUtils.equals(reason, SYSTEM_HOME_KEY)) {
                	yayoKeyPress(3);
                } else if (TextUtils.equals(reason, SYSTEM_HOME_KEY_LONG)) {
                }
            }
        }
    };
	/**
	 * ygm, AllFileName and the channel name are set up before yayoInitMidlet, so any *_java helper
	 * used during native init finds them. The device id is passed to native code even earlier.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
		yayoPhoneIMEI(tm.getDeviceId());

		YayoNetwork.initPay();
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		ygm = this;
		aboutReadXML("/channel.xml");
		createLog();
		AllFileName = new String[1000];
		AllFilelen = 1;
		yayoInitMidlet(dm.widthPixels, dm.heightPixels);
		
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		YayoPay.initPay();
		yayosound=new YayoSound(this);
		YayoAndroidSurface = new YayoOpenGl3D(this);
		// With RENDERMODE_WHEN_DIRTY, frames are drawn only on requestRender, which comes from the
		// 30 ms timer or yayoFlushScreen_java.
		YayoAndroidSurface.setRenderer(new NdkGLRenderer());
		 YayoAndroidSurface.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY); 

		LinearLayout linearLayoutMain = findViewById(R.id.yayoGame);
		linearLayoutMain.addView(YayoAndroidSurface);

		YayoAndroidSurface.setFocusable(true);
		YayoAndroidSurface.setFocusableInTouchMode(true);

		YayoToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
		YayoToast.setGravity(Gravity.TOP | Gravity.CENTER, dm.widthPixels / 2,
				0);
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setMessage("请稍候...");
		
		// Marks every touch slot empty. Left at Java's default of 0, the slots would differ from
		// -1 and returnFunMouse_java would deliver phantom touches at (0,0).
		for (int tI = 0; tI < 10; tI++) {
			mdx[tI] = -1;
			muy[tI] = -1;
			mdy[tI] = -1;
			mux[tI] = -1;
			mmx[tI] = -1;
			mmy[tI] = -1;
			mouseID[tI] = -1;
		}
		
		
		iapHandler = new IAPHandler(this);
		 mListener = new IAPListener(this, iapHandler);
		  purchase = Purchase.getInstance();
		   purchase.setAppInfo(APPID, APPKEY);
					  purchase.init(YayoGameMidlet.this, mListener);
		fontwsys=8;
		
		// fontminsys becomes the smaller of the width-based and height-based sizes for 8 px,
		// giving the ratio that drawSysStr_java scales by.
		if(getStrW(fontwsys)<getStrH(fontwsys)){
			fontminsys=getStrW(fontwsys);
		}else{
			fontminsys=getStrH(fontwsys);
		}
		//注册广播
        IntentFilter filter = new IntentFilter(); 
        filter.addAction(Intent.ACTION_SCREEN_ON); 
        filter.addAction(Intent.ACTION_SCREEN_OFF); 
        filter.addAction(Intent.ACTION_USER_PRESENT); 
        mScreenReceiver = new ScreenBroadcastReceiver(); 
        registerReceiver(mScreenReceiver, filter);
		//销毁进程
		if(android.os.Build.MODEL.equals("sdk")||android.os.Build.MODEL.equals("google_sdk"))
		{
			onDestroy();
		}
		registerReceiver(mHomeKeyEventReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		YayoPay.yayoPay_Handler.removeCallbacks(null);
		YayoGameMidlet.ygm.myUI_Handler.removeCallbacks(null);
        unregisterReceiver(mScreenReceiver);  
        if (mHomeKeyEventReceiver != null) {  
            try {  
                unregisterReceiver(mHomeKeyEventReceiver);  
            } catch (Exception e) {  
            } 
        }
		System.exit(0);
	}

	@Override
	public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
		return true;
	}

	/**
	 * DPAD_CENTER is ignored; every other key goes to native code through getKeycode, with back as
	 * 4 and everything else as 888.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
		} else {
			yayoKeyRelease(getKeycode(keyCode));
		}
		return true;
	}

	/**
	 * Back is not sent at once: backKeyState becomes 1 and returnFunMouse_java delivers key 4. For
	 * home, back and volume, an event whose repeat count is not 0 fails its test and falls through
	 * to yayoKeyPress with the mapped code.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	
		if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_HOME && event.getRepeatCount() == 0) {
			Intent i= new Intent(Intent.ACTION_MAIN);
			i.addCategory(Intent.CATEGORY_HOME);
			startActivity(i);
		} else if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			backKeyState = 1;
		}else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP  && event.getRepeatCount() == 0) {
			yayosound.addVolume();
		}else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN && event.getRepeatCount() == 0) {
			yayosound.decVolume();
		} else {
		yayoKeyPress(getKeycode(keyCode));
		}
		
		return true;

	}

	/**
	 * Delivers the pending back key first. Then, for each slot, it delivers down, move and up in
	 * that order and clears each after use. Up also resets mouseID, so the slot's next event
	 * starts fresh.
	 */
	public static void returnFunMouse_java() {
		if (backKeyState == 1) {
			ygm.yayoKeyPress(4);
			backKeyState = -1;
		}
		for (int tI = 0; tI < 10; tI++) {
			if (mdx[tI] != -1) {

				if (mouseID[tI] == 0) {
					ygm.yayoMouseDown(mdx[tI], mdy[tI]);
				} else {
					ygm.yayoMouseDown2(mdx[tI], mdy[tI]);
				}
				mdx[tI] = -1;
			}
			if (mmx[tI] != -1) {
				if (mouseID[tI] == 0) {
					ygm.yayoMouseMove(mmx[tI], mmy[tI]);
				} else {
					ygm.yayoMouseMove2(mmx[tI], mmy[tI]);
				}
				mmx[tI] = -1;
			}
			if (mux[tI] != -1) {
				if (mouseID[tI] == 0) {
					ygm.yayoMouseUp(mux[tI], muy[tI]);
				} else {
					ygm.yayoMouseUp2(mux[tI], muy[tI]);
				}
				mux[tI] = -1;
				mouseID[tI] = -1;
			}
		}
	}

/**
 * Delivers each queued network message and then each HTTP result to native code, freeing every
 * slot after delivery.
 */
public static void returnFun_java() {
	//mqtt消息
	for(int i=0;i<100;i++){
		if(str_mqtt[i]!=null){
			ygm.yayoNetMessage(str_mqtt[i],payload_mqtt[i]);
			str_mqtt[i]=null;
			payload_mqtt[i]=null;
		}
	}
	//http消息
	for(int i=0;i<10;i++){
		if(msg_http[i]!=null){
			 ygm.yayoHttpOut(msg_http[i]);
		 msg_http[i]=null;
		}
	}

}

	/**
	 * Reuses the one Toast made in onCreate, so a new message replaces the text of one still
	 * showing.
	 */
	public static void showMsseage(String message) {
		YayoToast.setText(message);
		YayoToast.show();
	}

	/**
	 * OK hides the keyboard and passes the field text and input_type to yayoInput; Cancel only
	 * hides the keyboard, and native code is not told.
	 */
	public void onClick(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_POSITIVE) {
			EditText title = ((AlertDialog) dialog).findViewById(R.id.editText_prompt);
			InputMethodManager imm = (InputMethodManager) ygm.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(title.getWindowToken(), 0);
			yayoInput(title.getText().toString(), input_type);
		}

		if (which == DialogInterface.BUTTON_NEGATIVE) {
			InputMethodManager imm = (InputMethodManager) ygm.getSystemService(Context.INPUT_METHOD_SERVICE);
			EditText YayoPrompt = ((AlertDialog) dialog).findViewById(R.id.editText_prompt);
			
			imm.hideSoftInputFromWindow(YayoPrompt.getWindowToken(), 0);
		}
	}

	/**
	 * Always ends with yayoCallback(0); a "success" pay_result runs ucPaycheck first, while fail
	 * and cancel do nothing extra.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data == null) {
			ygm.yayoCallback(0);
		} else {
			String result = data.getExtras().getString("pay_result");
			if (result.equalsIgnoreCase("success")) {
				ygm.ucPaycheck();
			} else if (result.equalsIgnoreCase("fail")) {
			} else if (result.equalsIgnoreCase("cancel")) {
			}
			ygm.yayoCallback(0);
		}
	}

	/**
	 * Returns true only for an active network that reports CONNECTED; any exception is logged and
	 * gives false.
	 */
	public static boolean isConnect(Context context) {
		try {
			ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivity != null) {
				NetworkInfo info = connectivity.getActiveNetworkInfo();
				if (info != null && info.isConnected()) {
					if (info.getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		} catch (Exception e) {
			Log.v("error", e.toString());
		}
		return false;
	}
	
	/**
	 * During a payment the timer and sound keep running; otherwise both stop and the activity
	 * counts as not in front.
	 */
	public void onPause() {
		super.onPause();
		if(!ispaying){
			stopTimer_java(0);
			yayosound.stopThisSound();
			inFront = false;
		}
	}
	/**
	 * Restarts the render timer and, unless the screen is flagged off, the sound, except while a
	 * payment is in progress.
	 */
	public void onResume() {
		super.onResume();
		if(!ispaying){
			if (!isscreenoff) {
				yayosound.startThisSound();
			}
			startTimer_java(0);
			inFront = true;
		}
	}

	/**
	 * Creates a timer only when none exists, so repeated calls never stack timers. The task calls
	 * requestRender on the Timer's thread at once and then every 30 ms.
	 */
	public static void startTimer_java(int i) {
		if (mTimerTask == null && mTimer == null) {
			mTimerTask = new TimerTask() {
				@Override
				public void run() {
					YayoAndroidSurface.requestRender();
				}

			};
			mTimer = new Timer();
			mTimer.schedule(mTimerTask, 0, 30);
		}
	}
	
	public static void stopSounds_java(int i) {
		yayosound.stop(i);
	}
	
	/**
	 * Cancels the timer and nulls both fields so that startTimer_java can create a new one later.
	 */
	public static void stopTimer_java(int intervals) {

		if (mTimerTask != null) {
			mTimerTask.cancel();
		}
		if (mTimer != null) {
			mTimer.cancel();
		}
		mTimerTask = null;
		mTimer = null;
	}
}

/*
 * Renders through native code on an OpenGL ES 2 surface and bridges native calls back to the
 * activity. Surface callbacks on the GL thread pass the asset manager, screen size, resizes and
 * frames to native functions. requestInit defers native init until a surface exists, using two
 * flags. Observer callbacks and the end of init become Messages to mActivity.gameHandler, each
 * tagged with a what code. Touches are packed into two pointer slots for nativeTouch, and a static
 * handler inserts digits from EditTexte into the text box.
 */
package com.elrefen.skyblock;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Point;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.WindowManager;

import java.util.Locale;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GLView extends GLSurfaceView implements GLSurfaceView.Renderer, myNDK.GlObserver  {

    /**
     * Set only in onSurfaceCreated; it decides which deferred flag requestInit sets.
     */
    private boolean surfaceCreated = false;

    /**
     * Init requested before the surface existed. Cleared by the onSurfaceCreated that runs it.
     */
    private boolean loadRequested = false;

    /**
     * Init requested after the surface existed; the next onDrawFrame clears it and runs initNative
     * on the GL thread.
     */
    private boolean initPending = false;

    private Context context;
    /**
     * Static, so the most recently built GLView replaces it. EditTexte posts digit keys here (what
     * 1), and they go into the text box at its cursor.
     */
    public static Handler handler;


    /**
     * These natives are invoked from the renderer callbacks below and from initNative.
     */
    private static native void nativeResize(int width, int height);
    private static native void nativeInit(int width, int height, String apk_path,String obb_path,String obb_path2,String country);
    private static native void nativeInit2(int sdkVer, int locale, String cpath, String drawable);
    private static native void nativeRender();
    private static native void nativeOpengl(int width, int height);
    private static native void LoadAssetManager(AssetManager assetManager);
    public ShaderSnippets shaderSnippets = new ShaderSnippets();


    /**
     * The observer callbacks queue their requests on mActivity.gameHandler, so the work runs on
     * that handler's thread rather than the caller's. What 0 carries msg as obj.
     */
    @Override
    public void set_text(String msg){
        Message message = mActivity.gameHandler.obtainMessage();
        message.obj = msg;
        message.what = 0;
        mActivity.gameHandler.sendMessage(message);
    }


    @Override
    public void open_markets(String msg){
        // What 8 carries the caller's string as obj.
        Message message = mActivity.gameHandler.obtainMessage();
        message.obj = msg;
        message.what = 8;
        mActivity.gameHandler.sendMessage(message);
    }

    /**
     * The no-argument callbacks send the placeholder "nothing" as obj; only the what code tells
     * them apart: 3 here, then 6, 4 and 5 below.
     */
    @Override
    public void open_market(){
        Message message = mActivity.gameHandler.obtainMessage();
        message.obj = "nothing";
        message.what = 3;
        mActivity.gameHandler.sendMessage(message);
    }

    @Override
    public void open_td1(){
        Message message = mActivity.gameHandler.obtainMessage();
        message.obj = "nothing";
        message.what = 6;
        mActivity.gameHandler.sendMessage(message);
    }

    @Override
    public void open_facebook(){
        Message message = mActivity.gameHandler.obtainMessage();
        message.obj = "nothing";
        message.what = 4;
        mActivity.gameHandler.sendMessage(message);
    }

    @Override
    public void open_twitter(){
        Message message = mActivity.gameHandler.obtainMessage();
        message.obj = "nothing";
        message.what = 5;
        mActivity.gameHandler.sendMessage(message);
    }


    /**
     * The client version must be set before setRenderer, which starts the GL thread that drives
     * onSurfaceCreated, onSurfaceChanged and onDrawFrame. Preserving the EGL context across pause
     * can spare a full surface rebuild.
     */
    public GLView(Context context) {
        super(context);

        setEGLContextClientVersion(2);
        setRenderer(this);
        setPreserveEGLContextOnPause(true);

        requestFocus();
        setFocusableInTouchMode(true);

        this.context = context;
        createHandler();


    }

    /**
     * The layout-inflation constructor, with the same setup as the one above.
     */
    public GLView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setEGLContextClientVersion(2);
        setRenderer(this);
        setPreserveEGLContextOnPause(true);

        requestFocus();
        setFocusableInTouchMode(true);

        this.context = context;
        createHandler();

    }


    // Native init runs once the surface exists; before that it is deferred
    void requestInit(){
        // Example: called before the first onSurfaceCreated, it sets loadRequested, and init runs
        // at the end of that callback. Called afterwards, it sets initPending, and init runs at
        // the start of the next frame. Either way initNative runs on the GL thread.
        if (surfaceCreated == false){
            loadRequested = true;
        }else {
            initPending = true;
        }

        // Runs in both branches, immediately on the caller's thread.
        shaderSnippets.updateEnabled(" ");
    }


    void initNative(){
        // Can be an empty string when the default locale has no country.
        String country = Locale.getDefault().getCountry();
        // 1 on API level 11 (Honeycomb) or later, otherwise 0.
        int sdkVer = (Build.VERSION.SDK_INT>= Build.VERSION_CODES.HONEYCOMB)?1:0;


        // Stays null when there is no external files directory, and is then passed as null to both
        // native inits.
        String cache_path  = null;


        if(context != null && context.getExternalFilesDir(null) != null)
        {
            cache_path = context.getExternalFilesDir(null).getAbsolutePath();
        }


        // Width and height are passed as 0; real sizes reach native code through nativeOpengl and
        // nativeResize. The paths are the internal files dir, the external files dir (or null) and
        // the external storage root.
        nativeInit(0,0, context.getFilesDir().getAbsolutePath(),cache_path,Environment.getExternalStorageDirectory().getAbsolutePath(),country);
        // The drawable parameter receives the same external files path.
        nativeInit2(sdkVer,0,context.getFilesDir().getAbsolutePath(),cache_path);


        // Sent only after both native init calls have returned, so the receiver of what 20 can
        // rely on them having run.
        Message message = mActivity.gameHandler.obtainMessage();
        message.obj = "nothing";
        message.what = 20;
        mActivity.gameHandler.sendMessage(message);



    }


    /**
     * A no-argument Handler binds to the calling thread's Looper, so the constructors must run on
     * a Looper thread such as the UI thread.
     */
    void createHandler() { handler = new Handler() {
        @Override
        public void handleMessage(Message msg)
        {
            // Obj must be a String, as EditTexte sends. Nothing happens when the activity has no
            // text box.
            if (msg.what == 1 && mActivity.editText != null) {
                mActivity.editText.getText().insert(mActivity.editText.getSelectionEnd(), (String) msg.obj);
            }
            super.handleMessage(msg);
        }
    }; }


    @Override
    public void onDrawFrame(GL10 gl) {

        // The flag is cleared before init, and init runs before nativeRender, so the frame that
        // performs init already renders with it.
        if(initPending){
            initPending = false;
            initNative();
        }

        nativeRender();


    }


    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // Called after onSurfaceCreated and again on each size change, such as rotation.
        nativeResize(width, height);

    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {


        // The asset manager reaches native code first in every surface creation, ahead of
        // nativeOpengl and any deferred init.
        assetManager = context.getAssets();
        LoadAssetManager(assetManager);

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay();


        String cache_path  = null;

        if(context != null && context.getExternalFilesDir(null) != null)
        {
            cache_path = context.getExternalFilesDir(null).getAbsolutePath();
        }

        // On API 17+ this is the full real display size, so it can differ from the surface size
        // later given to nativeResize.
        Point point = getScreenSize(context);
        nativeOpengl(point.x,point.y);

        // From here on, requestInit routes through initPending instead of loadRequested.
        surfaceCreated = true;

        // Runs the init that was requested before any surface existed, after nativeOpengl in the
        // same callback.
        if (loadRequested){
            loadRequested = false;
            initNative();
        }

    }


    /**
     * Scratch slots for pointer indexes 0 and 1, reused for every event. A pointer id of -1 marks
     * a slot as empty.
     */
    float[] touchX = new float[]{0,0};
    float[] touchY = new float[]{0,0};
    int[] touchActions = new int[]{0,0};
    int[] pointerIds = new int[]{-1,-1};

    @Override
    public boolean onTouchEvent(final MotionEvent event) {


        // Clears both slots so values from the previous event never reach nativeTouch.
        touchX[0] = 0;
        touchX[1] = 0;
        touchY[0] = 0;
        touchY[1] = 0;
        pointerIds[0] = -1;
        pointerIds[1] = -1;
        touchActions[0] = 0;
        touchActions[1] = 0;

        // Get info for up to and including the 2nd pointer.
        for (int pointerIndex = 0; pointerIndex < event.getPointerCount() && pointerIndex < 2;
             pointerIndex++)
        {

            //----------------------------------

            int actionMasked = event.getActionMasked();

            // For pointer down/up events only the pointer at the action index is reported.
            boolean newPointerAction = actionMasked == MotionEvent.ACTION_POINTER_DOWN ||
                    actionMasked == MotionEvent.ACTION_POINTER_UP;

            // Skip if this event corresponds to a pointer other than the one targeted by the
            // MotionEvent action.
            if (newPointerAction && pointerIndex != event.getActionIndex()) {
                // Example: a second finger lands with action index 1; slot 0 is skipped and stays
                // empty (id -1), and slot 1 gets the new pointer with action 1.
                continue;
            }


            //----------------------------------



            int pointerId = event.getPointerId(pointerIndex);

            // Coordinates are in this view's pixel space.
            touchX[pointerIndex] = event.getX(pointerIndex);
            touchY[pointerIndex] = event.getY(pointerIndex);

            pointerIds[pointerIndex] = event.getPointerId(pointerIndex);

            // In-contact actions map to 1 and ending actions (up, pointer up, cancel) to 3. Any
            // other masked action, such as hover, leaves 0.
            switch (event.getActionMasked())
            {
                case MotionEvent.ACTION_CANCEL:
                    touchActions[pointerIndex] = 3;
                    break;
                case MotionEvent.ACTION_DOWN:
                    touchActions[pointerIndex] = 1;
                    break;
                case MotionEvent.ACTION_MOVE:
                    touchActions[pointerIndex] = 1;
                    break;
                case MotionEvent.ACTION_OUTSIDE:
                    touchActions[pointerIndex] = 1;
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    touchActions[pointerIndex] = 1;
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    touchActions[pointerIndex] = 3;
                    break;
                case MotionEvent.ACTION_UP:
                    touchActions[pointerIndex] = 3;
                    break;
            }


        }


        //-----------------------------------

        // We support up to two multi-touch points.
        int pointerCount = event.getPointerCount();
        // Example: with three fingers down, the count passed is 2, and the third finger is
        // dropped.
        pointerCount = pointerCount > 2 ? 2 : pointerCount;

        // Pointer ids of 2 or more are not supported and are reported as -1.
        if (pointerIds[0] >= 2) pointerIds[0] = -1;
        // The slot's coordinates and action are still sent even when its id becomes -1.
        if (pointerIds[1] >= 2) pointerIds[1] = -1;


        // Runs on the UI thread, unlike the renderer callbacks, which run on the GL thread.
        nativeTouch(touchX[0], touchY[0],touchX[1], touchY[1],touchActions[0],touchActions[1],pointerIds[0],pointerIds[1],pointerCount);

        // Always consumes the event, so this view keeps receiving the rest of the gesture.
        return true;
    }

    private static native void nativeTouch(float x0,float y0,float x1,float y1,int action0,int action1,int id0,int id1,int pointerCount);

    /**
     * The real size includes system decorations. Before API 17 the display metrics are used
     * instead, and those exclude them.
     */
    public static Point getScreenSize(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        Display display = wm.getDefaultDisplay();
        display.getMetrics(dm);
        Point size = new Point();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getRealSize(size);
        } else {
            size.x = dm.widthPixels;
            size.y = dm.heightPixels;
        }
        return size;
    }


    /**
     * Static, so the value from the most recent surface creation replaces any earlier one.
     */
    static AssetManager assetManager;






}

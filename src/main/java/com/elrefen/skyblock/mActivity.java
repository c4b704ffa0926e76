/*
 * Hosts a native-driven game on a GL surface and connects the native side to Android services.
 * Native code calls the interface methods, and most of them post a message code to one of two
 * main-thread handlers. adHandler covers ads and analytics. gameHandler covers the keyboard text,
 * store pages, purchases, toasts, billing start-up and consent dialogs. Results go back through
 * the static native methods. onCreate fills the shared statics (context, activity, text field,
 * handlers), so those paths work only after it has run. Billing setup queries the inventory, which
 * reports prices and premium ownership and consumes other owned purchases. The privacy choice is
 * kept in activity preferences.
 */
package com.elrefen.skyblock;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Scroller;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.elrefen.skyblock.billing.BillingHelper;
import com.elrefen.skyblock.billing.CallbackReceiver;
import com.elrefen.skyblock.billing.IabResult;
import com.elrefen.skyblock.billing.Inventory;
import com.elrefen.skyblock.billing.ProductInfo;
import com.elrefen.skyblock.billing.Purchase;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the native-facing interface and is also the purchase-update broadcast listener that
 * calls onSignal. adHandler handles codes 1, 2 and 3. gameHandler handles codes 0, 3, 6, 8, 13,
 * 15, 16, 20 and 22.
 */
public class mActivity extends Activity implements myNDK.MainInterface, CallbackReceiver.Listener {

	/**
	 * 1 after the user accepts the consent dialog, 0 after the exit button or when nothing is
	 * stored. It is loaded from and saved to preferences, and each load or save reports it to
	 * native.
	 */
	public static int privacyStatus=0;
	/**
	 * Assigned to this activity in onCreate and read by the handlers and keyboard methods, which
	 * need onCreate to have run first.
	 */
	public static Context appContext;

	/**
	 * Created in onCreate on the main thread, so any message posted to it, from whatever thread,
	 * runs its UI work on the main thread.
	 */
	public static Handler gameHandler;
	/**
	 * Created in onCreate before any trackEvent call; trackEvent drops events while it is still
	 * null.
	 */
	public static Handler adHandler;
	public static AdManager adManager;

	/**
	 * Text field from the layout whose filtered contents are pushed to native on every change.
	 */
	public static EditTexte editText;
    public static Activity activity;

	/**
	 * Lifecycle, input, permission, billing and privacy results are passed to the native side
	 * through these declarations.
	 */
	private static native void nativePause();
	public static native void nativeRewardAds(int event, int value);

	private static native void nativePermissionGranted(int granted);
	private static native void nativeRestoreInApp(int state);
	/**
	 * Receives a currency code and two arrays of prices and micro prices, one slot per product, in
	 * the order the inventory listener builds its product list.
	 */
	public static native void nativeInappSymbole(String symbol,String[] arger,String[] priceMicros, int state);
	/**
	 * Called once for each successfully consumed purchase, with its product id and purchase state.
	 */
	public static native void nativeInappConsummed(String packagename, int state);
	private static native void nativePrivacyStatue(int state);

	/**
	 * Returns a day index; the 0–4 values are mapped in gameHandler code 20 to the day property
	 * values "1", "2", "3", "5", "7".
	 */
	public static native int nativeGetDayReward();

	private static native void nativeKeyBack(int unused);
	private static native void nativeMenu();

	public static native void nativeUpdateEditText(String msg);

	private static native void nativeStop();
	private static native void nativeRestart();
	private static native void nativeResume();


    static final String logTag = AppConfig.getInstance().logTag;
    // full screen: status and navigation bars hidden until a swipe shows them for a while
    static final int IMMERSIVE_FLAGS = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
    // premium product sku
    static final String premiumSku = AppConfig.getInstance().settingUpperM;

    
	/**
	 * Set by the purchase listener and the inventory listener; true only after a premium purchase
	 * with purchase state 0 has been seen.
	 */
	boolean premiumOwned = false;
	// The helper object
    BillingHelper billingHelper = null;

	/**
	 * Static, and set true only once billing setup succeeds and the receiver is registered;
	 * launchPurchase tests it before starting a flow.
	 */
	static boolean billingReady = false;
    /**
     * Registered in the setup callback and unregistered in onDestroy.
     */
    CallbackReceiver purchaseReceiver;

	/**
	 * Cast to GLView in several places, so the layout view must be a GLView.
	 */
	public GLSurfaceView glSurfaceView = null;
    public ShaderSnippets shaderSnippets=new ShaderSnippets()	;
	public RewardTracker rewardTracker= new RewardTracker();


    private FirebaseAnalytics analytics = null;


@Override
@SuppressLint("HandlerLeak")
public void onCreate(Bundle savedInstanceState) {

	    // requestWindowFeature must come before setContentView, which Android enforces, so window
	    // setup is done first.
	    super.onCreate(savedInstanceState);
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
	    WindowManager.LayoutParams.FLAG_FULLSCREEN);
	    
	    // The immersive system UI flags exist from API 19, so older versions keep only the
	    // fullscreen window flag.
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

		    getWindow().getDecorView().setSystemUiVisibility(IMMERSIVE_FLAGS);
		final View decorView = getWindow().getDecorView();
		decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
			@Override
			public void onSystemUiVisibilityChange(int visibility) {

				// A cleared fullscreen bit means the system bars were shown (for example by a
				// swipe), so the flags are reapplied to hide them again.
				if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
				    decorView.setSystemUiVisibility(IMMERSIVE_FLAGS);
				}
			}
		});
	    }

	    analytics = FirebaseAnalytics.getInstance(this);

	    // The ad manager is built before the static context and activity fields are set; the
	    // consent callback checks both of them for null before using them.
	    adManager = new AdManager(this, this);

		    adManager.onAdRefresh();


		    appContext=this;
		    activity=this;

		     // Asks the consent SDK for an update; on success the value from the SDK instance is
		     // passed on to the ad manager, and a failed update changes nothing.
		     ConsentInformation consentInformation = ConsentInformation.getInstance(this);
			    String[] publisherIds = {
				    AppConfig.getInstance().publisherId};
			    if (consentInformation != null) {
                    consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
                        @Override
                        public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                            if (adManager != null && activity != null) {
                                if (ConsentInformation.getInstance(activity) != null) {
                                    adManager.setPersonalizedAds(ConsentInformation.getInstance(activity).d());
                                }
                            }
                        }

                        @Override
                        public void onFailedToUpdateConsentInfo(String errorDescription) {
                        }
                    });
                }


			    shaderSnippets.updateEnabled(" ");
		        shaderSnippets.updateEnabled(" ");

			    rewardTracker.start();

			    // Ad and analytics handler: code 3 shows a rewarded ad with arg1, code 2 records
			    // an analytics event from obj, and code 1 tracks showAdsEvent and then shows an
			    // interstitial. An OutOfMemoryError while handling is swallowed.
			    adHandler = new Handler(){
				@Override
					public void handleMessage(Message msg) {

						    try {
					if (msg.what == 3) {
						    adManager.showRewardedAd(msg.arg1);
					}
					if (msg.what == 2) {

						    if (msg.obj != null){

							    String msgStr = (String) msg.obj;
							    if (activity!=null && msgStr != null && analytics != null) {

								    // Each configured day event sets the day user property; for
								    // example day3Event sets it to "3" and day5Event to "5", the
								    // same values gameHandler code 20 uses.
								    if (msgStr.equals(AppConfig.getInstance().day1Event)) {
									    analytics.setUserProperty(AppConfig.getInstance().dayProperty, "1");
								    }
								    if (msgStr.equals(AppConfig.getInstance().day2Event)) {
									    analytics.setUserProperty(AppConfig.getInstance().dayProperty, "2");
								    }
								    if (msgStr.equals(AppConfig.getInstance().day3Event)) {
									    analytics.setUserProperty(AppConfig.getInstance().dayProperty, "3");
								    }
								    if (msgStr.equals(AppConfig.getInstance().day5Event)) {
									    analytics.setUserProperty(AppConfig.getInstance().dayProperty, "5");
								    }
								    if (msgStr.equals(AppConfig.getInstance().day7Event)) {
									    analytics.setUserProperty(AppConfig.getInstance().dayProperty, "7");
								    }

							    }

							    // Every event is also logged as SELECT_CONTENT, with the event
							    // name as both item name and content type and a fixed item id.
							    Bundle params = new Bundle();
							    params.putString(FirebaseAnalytics.Param.ITEM_ID, "item_id");
							    params.putString(FirebaseAnalytics.Param.ITEM_NAME, (String) msg.obj);
							    params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, (String) msg.obj);
							    if (analytics != null) {
                                    analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
                                }
						    }

					}

					if (msg.what == 1) {
						    // This only queues a code 2 message, so the event is logged after the
						    // interstitial call in this message has run.
						    trackEvent(AppConfig.getInstance().showAdsEvent);
						    adManager.showInterstitialAd();


					}
					super.handleMessage(msg);
						    }
						    catch (OutOfMemoryError e)
						    {
						    }
					}
			    };
			    trackEvent(AppConfig.getInstance().startEvent);

		// findViewById works only after setContentView, so the text field and surface lookups
		// follow it.
		setContentView(R.layout.main);

        editText=findViewById(R.id.boite);

     		// Game UI handler: codes map to the keyboard (0), store pages (3, 6, 8), purchases
     		// (13, 16), toasts (15), billing and privacy start-up (20) and the consent dialog
     		// (22).
     		gameHandler = new Handler()
        {
		@Override
            public void handleMessage(android.os.Message msg) {

                // show the keyboard with the given text
			if (msg.what == 0) {

				if (editText != null && msg != null)
				{
				    InputMethodManager mgr = (InputMethodManager) appContext.getSystemService(Context.INPUT_METHOD_SERVICE);
				    mgr.showSoftInput(editText, 0);
				    editText.setText((String) msg.obj);
				    if (editText.getText() != null)
				    {
					    editText.setSelection(editText.getText().length());
				    }
				}
			}

			if (msg.what == 3) {
				// Logs the update event, then opens the store page through the market scheme; if
				// no app handles that scheme, the web page is opened instead.
				showUpdateDialog();
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.elrefen.skyblock")));
				} catch (android.content.ActivityNotFoundException anfe) {

					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.elrefen.skyblock")));
				}
			}
			// Same store-page opening as code 3 but without the analytics event.
			if (msg.what == 6) {
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.elrefen.skyblock")));
				} catch (android.content.ActivityNotFoundException anfe) {

					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.elrefen.skyblock")));
				}
			}
			// Tracks the rating event and opens the store page for the package name carried in
			// obj.
			if (msg.what == 8) {
				showRateDialog();
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + msg.obj)));
				} catch (android.content.ActivityNotFoundException anfe) {

					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + msg.obj)));
				}
			}

			// Starts the premium purchase with one retry allowed; arg1 from ShowInApp is not read
			// here.
			if (msg.what == 13) {
				launchPurchase(premiumSku, true);
			}

			if (msg.what == 15) {//show text in toast mode
				showToast((String) msg.obj);
			}
			if (msg.what == 16) {
				launchPurchase((String)msg.obj, true);

			}
                // Start-up step: begins billing setup, loads the stored privacy status, and sets
                // the day property from the native day index; indices outside 0–4 leave it
                // unchanged.
                if (msg.what == 20) {


				setupBilling();
                    loadPrivacyStatus();

                int day= nativeGetDayReward();
			if (analytics != null)
			{
                if (day == 0)
                {

                    analytics.setUserProperty(AppConfig.getInstance().dayProperty, "1");
                }
                if (day == 1)
                {
                    analytics.setUserProperty(AppConfig.getInstance().dayProperty, "2");
                }
                if (day == 2)
                {
                    analytics.setUserProperty(AppConfig.getInstance().dayProperty, "3");
                }
                if (day == 3)
                {
                    analytics.setUserProperty(AppConfig.getInstance().dayProperty, "5");
                }
                if (day == 4)
                {
                    analytics.setUserProperty(AppConfig.getInstance().dayProperty, "7");
                }
			}

                }

			// arg1 of 0 shows the consent dialog without the exit button; any other value includes
			// it.
			if (msg.what == 22) {
				boolean isPrivacy = true;
				if (msg.arg1 == 0) {
					isPrivacy = false;
				}
				showConsentDialog(isPrivacy);

			}

			super.handleMessage(msg);
            }
	    };
        if (null != editText)
        {
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();
            // The label's id is KEYCODE_ENTER, which is why the action listener also accepts that
            // value as an action id.
            editText.setImeActionLabel("Ok", KeyEvent.KEYCODE_ENTER);
	            editText.setOnEditorActionListener(new OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId,
		    KeyEvent event) {

			    // Hides the keyboard on next, done or the custom enter action; it always returns
			    // true, so the default editor action never runs.
			    if (actionId == EditorInfo.IME_ACTION_NEXT
				    || actionId == KeyEvent.KEYCODE_ENTER
				    || actionId == EditorInfo.IME_ACTION_DONE) {
				    InputMethodManager imm = (InputMethodManager) getSystemService(
					    Context.INPUT_METHOD_SERVICE);
				    imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
			    }
			    return true;
		}
	    });
		    editText.addTextChangedListener( new TextWatcher()
	    {
		@Override
		public void beforeTextChanged( CharSequence s, int start, int count, int after )
		{
		}

		@Override
		public void onTextChanged( CharSequence s, int start, int before, int count )
		{
			    // Rebuilds the text with only ASCII letters, digits and spaces. Example: "ab!c"
			    // after typing "!" at start 2 with count 1 gives cursor 3; the "!" lies before 3,
			    // so cursor becomes 2 and the text becomes "abc". setText runs this method again
			    // on the clean text, so native receives the filtered string.
			    int len = s.length();
			    // keep only letters, digits and spaces
			    {
				    String newstring = new String();
				    int filterFlag = 0;
				    int cursor = start + count;
				    for( int i = 0; i < len; i++ )
				    {
					    char c = s.charAt(i);
					    if ((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9') || (c == ' '))
					    {
						    newstring += c;
					    }
					    else
					    {
						    filterFlag = 1;
						    // Only removed characters before the end of the changed span move the
						    // cursor back, so it stays just after the kept part of the new input.
						    if (i < start + count) cursor--;
					    }
				    }
				    if (filterFlag == 1)
				    {

					    editText.setText(newstring);
					    editText.setSelection(cursor);
				    }
				    nativeUpdateEditText(newstring);

			    }
		}

		@Override
		public void afterTextChanged ( Editable s )
		{}
	    } );

        }
        glSurfaceView=findViewById(R.id.surfaceviewclass);

        // The bridge gets the GL view and this activity as its interface; this class keeps no
        // reference to the bridge object.
        new myNDK((GLView)glSurfaceView,this);

	         // Called with false, so if the permission is missing the delayed request uses code 3
	         // and a refusal is final.
	         requestStoragePermission(false);

	    // FMOD is initialised here and closed in onDestroy, or in the consent exit path before the
	    // process is killed.
	    org.fmod.FMOD.init(this);

	    glSurfaceView.getViewTreeObserver().addOnGlobalLayoutListener(
		    new ViewTreeObserver.OnGlobalLayoutListener() {

			    @Override
			    public void onGlobalLayout() {
				    GLView v=findViewById(R.id.surfaceviewclass);

				    v.getRootView().getHeight();
				    v.getHeight();

			    }
		    });

};

/**
 * Only queues the update analytics event; gameHandler code 3 opens the store page after this call.
 */
public void showUpdateDialog() {
	trackEvent(AppConfig.getInstance().updateEvent);
}

	public void showRateDialog() {
	    trackEvent(AppConfig.getInstance().rateEvent);
	}


	@Override
    protected void onStart()
	{
	    super.onStart();
	}

	@Override
    public void onDestroy() {
		// The receiver is unregistered and the helper disposed and nulled; every billing listener
		// returns early once the helper is null.
		org.fmod.FMOD.close();
	        if ( purchaseReceiver!=null) unregisterReceiver( purchaseReceiver );

		Log.d(logTag, "Destroying helper.");
		if (billingHelper != null) {
                billingHelper.dispose();
                billingHelper = null;
	    }
		super.onDestroy();
    }

	@Override
    protected void onRestart() {
        super.onRestart();
				// The restart, resume, pause and stop lifecycle events are each forwarded to
				// native right after the framework call.
				nativeRestart();

    }

	@Override
    protected void onResume()
	{
	    super.onResume();
	    nativeResume();

	}
	@Override
    protected void onPause()
	{
	    super.onPause();
	    nativePause();
	}

	@SuppressLint("NewApi")
	@Override
    public void onWindowFocusChanged(boolean hasFocus)
	{
	    super.onWindowFocusChanged(hasFocus);
	    
	    // make sure that we only hide the navigation UI if the android version
	    // isn't less than 4.4
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
		if (hasFocus) {
		    // Regaining focus, for example after a dialog closes, can leave the bars visible, so
		    // the immersive flags are set again.
		    getWindow().getDecorView().setSystemUiVisibility(IMMERSIVE_FLAGS);
		}
	    }
	}

	@Override
    protected void onStop() {
        super.onStop();
			nativeStop();

    }

	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
	{
	    // The menu key is consumed and handled by native; other keys go to the framework.
	    if (keyCode == KeyEvent.KEYCODE_MENU)
		{
			nativeMenu();
			return true;
	    }
	    return super.onKeyDown(keyCode, event);
	}

	@Override
    public void onBackPressed() {
	    // super is not called, so Back never finishes the activity; native receives a back event
	    // followed by a menu event.
	    nativeKeyBack(1);
	    nativeMenu();
	}


	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    // Pass on the activity result to the helper for handling
	    if (billingHelper != null && !billingHelper.handleActivityResult(requestCode, resultCode, data)) {
		// not handled by the billing helper
		super.onActivityResult(requestCode, resultCode, data);
	    }
	    super.onActivityResult(requestCode, resultCode, data);
	}

	boolean verifyPurchase(Purchase purchase) {
	    purchase.getOriginalJson();
	    return true;
	}


	// consume a single purchase
	void consumePurchase(Purchase purchase) throws BillingHelper.BillingException {
	    if (billingHelper == null) 
			return;
	    if (purchase != null) 
	    {
		List<Purchase> purchases = new ArrayList<Purchase> ();
		purchases.add(purchase);
		this.consumePurchases(purchases);
	    }
	}

	/**
	 * Starts an asynchronous consume, and its results arrive in consumeMultiListener.
	 */
	void consumePurchases(List<Purchase> purchases) throws BillingHelper.BillingException {
	    if (billingHelper == null) 
	    	return;
	    if (purchases != null) 
	    	billingHelper.consumeAsync(purchases, consumeMultiListener);
	}


	//listener consume purchase
    	BillingHelper.ConsumeMultiFinishedListener consumeMultiListener = new BillingHelper.ConsumeMultiFinishedListener() {
		@Override
		public void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results) {
			if (null == billingHelper)
				return;
		    if (results != null)
			{
				try 
				{
			    		for (int i = 0; i < results.size(); i++) 
					{
						if (results.get(i).isSuccess()) 
						{
				    			new AlertDialog.Builder(appContext).setMessage("Your item has been successfully added to your collection.").setNeutralButton(android.R.string.ok, null).show();
				    			int purchState=purchases.get(i).getPurchaseState();
				    			nativeInappConsummed(purchases.get(i).getSku(), purchState);
						}
					}
		    		}
			catch (Exception e) 
			{

			}
			}
		}
    	};

    // listener called when a purchase flow finishes
	BillingHelper.PurchaseFinishedListener purchaseListener = new BillingHelper.PurchaseFinishedListener() {
		@Override
		public void onPurchaseFinished(IabResult result, Purchase purchase) {
			if (null == billingHelper)
				return;
			if (result.isFailure())
			{
				return;
			}
			if (!verifyPurchase(purchase))
			{
				return;
			}
			// A premium purchase reports 1 when its purchase state is 0 and 0 otherwise, while
			// premiumOwned is still set to true; every other product is consumed at once.
			if (purchase.getSku().equals(premiumSku)) 
			{
			    premiumOwned = true;
			    int havePremium = premiumOwned ? 1 : 0; //0 not owned, 1 owned
			    nativeRestoreInApp((purchase.getPurchaseState() != 0) ? 0 : havePremium);
			}
			else 
			{
				try 
				{
			    		consumePurchase(purchase);
				}
				catch (BillingHelper.BillingException e) 
				{
					e.printStackTrace();
				}
			}
		}
	};
	
	// product details and owned purchases once the inventory is loaded
	BillingHelper.InventoryFinishedListener inventoryListener = new BillingHelper.InventoryFinishedListener() {
		@Override
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			if (null == billingHelper) return;
			if (result.isFailure()) 
			{	
				return;
			}
			

	    		List<String> skuToUpdates =new ArrayList<String>();
            skuToUpdates.add(AppConfig.getInstance().settingUpperS);
            skuToUpdates.add(AppConfig.getInstance().settingUpperT);
            skuToUpdates.add(AppConfig.getInstance().settingUpperU);
            skuToUpdates.add(AppConfig.getInstance().settingUpperV);
            skuToUpdates.add(AppConfig.getInstance().settingUpperW);
            skuToUpdates.add(AppConfig.getInstance().settingUpperN);
            skuToUpdates.add(AppConfig.getInstance().settingUpperO);
            skuToUpdates.add(AppConfig.getInstance().settingUpperP);
            skuToUpdates.add(AppConfig.getInstance().settingUpperQ);
            skuToUpdates.add(AppConfig.getInstance().settingUpperR);
	
			skuToUpdates.add(premiumSku);//premium sku
	
			String[] productPrice= new String[skuToUpdates.size()];
			String[] productPriceMicros=new String[skuToUpdates.size()];
			// If no product details are found, "Dollar" is sent as the currency code; otherwise
			// the last found product's code is sent.
			String priceCode="Dollar";
			int itemCount=0;
            for (String symbol : skuToUpdates) {
                ProductInfo details = inventory.getSkuDetails(symbol);
                if (details != null) {
                    priceCode = details.getCurrencyCode();
                    productPrice[itemCount] = details.getPrice();
                    productPriceMicros[itemCount] = details.getPriceMicros();
                } else {
                    productPrice[itemCount] = "null";
                    productPriceMicros[itemCount] = "null";
                }

                itemCount++;
            }
			nativeInappSymbole(priceCode, productPrice, productPriceMicros, 0);

			// check whether the premium product is owned
			Purchase premiumPurchase = inventory.getPurchase(premiumSku);
			// Ownership needs both a premium purchase record and purchase state 0; anything else
			// reports 0.
			premiumOwned = (premiumPurchase != null && verifyPurchase(premiumPurchase) && premiumPurchase.getPurchaseState() == 0);
			nativeRestoreInApp (premiumOwned ? 1 : 0);
			
			
			List<Purchase> allPurchases = inventory.getAllPurchases();
			List<Purchase> fallbackPurchases = null;
	    		// Premium purchases with state 0 report ownership again. Everything else,
	    		// including a premium purchase with a non-zero state, is added to the list to
	    		// consume.
	    		for (Purchase purchase : allPurchases) {
				if (purchase.getSku().compareTo(premiumSku) == 0 && purchase.getPurchaseState() == 0) {
				    premiumOwned = verifyPurchase(purchase);
				    nativeRestoreInApp (premiumOwned ? 1 : 0);
				} else {
				    if (null == fallbackPurchases) fallbackPurchases = new ArrayList<Purchase>();
				    fallbackPurchases.add(purchase);
				}
            }
	    		if (fallbackPurchases != null) 
			{
			try 
			{
			    consumePurchases(fallbackPurchases);
			}
			catch (BillingHelper.BillingException e) 
			{
		   	 	e.printStackTrace();
			} 
		}
	}
	};


	@Override
    public void onSignal() {
		try 
		{
			billingHelper.queryInventoryAsync(inventoryListener);
		} 
		catch (BillingHelper.BillingException e) 
		{

		}
		catch (IllegalStateException e) {
	        	if (billingHelper != null) billingHelper.dispose();
			billingHelper = null;
	        }
	}
	
	
	// create the billing helper and start its setup
	void setupBilling(){
		String publicKey = AppConfig.getInstance().settingUpperX;
		if (null == billingHelper) {
        	billingHelper = new BillingHelper(this, publicKey);
	        billingHelper.enableDebugLogging(true);

    	}
	        if(null != billingHelper){
	        	try 
	        	{
	            	billingHelper.startSetup(new BillingHelper.SetupFinishedListener() {
	                	@Override
	                	public void onSetupFinished(IabResult result) {
	                		// The helper may have been disposed while setup was running, so it is
	                		// checked again before the receiver is registered.
	                		if (!result.isSuccess()) {return;}
	            			if (null == billingHelper) return;
	                		purchaseReceiver = new CallbackReceiver(mActivity.this);
				        	IntentFilter filter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
				        	registerReceiver(purchaseReceiver, filter);
				        	billingReady = true;
				        	try 
					{
				        		if(null != billingHelper)
				        		{
			            			List<String> skuToUpdates =new ArrayList<String>();
		                            skuToUpdates.add(AppConfig.getInstance().settingUpperS);
		                            skuToUpdates.add(AppConfig.getInstance().settingUpperT);
		                            skuToUpdates.add(AppConfig.getInstance().settingUpperU);
		                            skuToUpdates.add(AppConfig.getInstance().settingUpperV);
		                            skuToUpdates.add(AppConfig.getInstance().settingUpperW);
		                            skuToUpdates.add(AppConfig.getInstance().settingUpperN);
		                            skuToUpdates.add(AppConfig.getInstance().settingUpperO);
		                            skuToUpdates.add(AppConfig.getInstance().settingUpperP);
		                            skuToUpdates.add(AppConfig.getInstance().settingUpperQ);
					    skuToUpdates.add(AppConfig.getInstance().settingUpperR);
				        		billingHelper.queryInventoryAsync(true, skuToUpdates, null, inventoryListener);
							}
			    		}
			    		catch (BillingHelper.BillingException e) 
			    		{
						if (billingHelper != null) 
							billingHelper.dispose();
						billingHelper = null;
					}
					catch(IllegalStateException ex) {
				        	if (billingHelper != null) 
							billingHelper.dispose();
				        	billingHelper = null;
				    	}
	         	   	}
			});
		}
	        catch(IllegalStateException ex) {
			if (billingHelper != null) 
				billingHelper.dispose();
			billingHelper = null;
		}
	}
}

	/**
	 * Purchase entry point. Without a ready helper it starts setup and, if allowRetry is set,
	 * tries once more after 3000 ms with allowRetry false, so each request retries at most once.
	 * Billing exceptions from the flow are ignored.
	 */
	public void launchPurchase(final String productSku, final boolean allowRetry) {
		if (!billingReady || billingHelper == null) {
		    setupBilling();
		    if (allowRetry) {
				new Handler().postDelayed(new Runnable() {
					@Override
			    	public void run() { launchPurchase(productSku, false); }
			    	}, 3000);
			}
			return;
		}
		// A helper whose setup never finished is dropped and rebuilt before the delayed retry.
		if (!billingHelper.isSetupDone()) {
		    if (billingHelper != null) billingHelper.dispose();
		    billingHelper = null;
		    setupBilling();
			if (allowRetry) {
				new Handler().postDelayed(new Runnable() {
					@Override
			    		public void run() { launchPurchase(productSku, false); }
			    	}, 3000);
			}
		}
		else {
		    try 
			{
			    // Request code 13001 is passed to the helper with the flow; onActivityResult hands
			    // results back to the helper.
			    billingHelper.launchPurchaseFlow(activity, productSku, 13001, purchaseListener, "");
			}
			catch (BillingHelper.BillingException e) 
			{
		   	}
		}
	}

    @Override
    public void hide_ads(){
	    Message msg = adHandler.obtainMessage();
	    msg.what = 0;
	    adHandler.sendMessage(msg);
    }

    @Override
    public void AskPermission()
    {
	    // Before API 23 the permission counts as granted. Otherwise native is told the current
	    // state at once, and on a refusal it is asked with code 5, whose result is reported again
	    // later.
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

		    int permissionWriteInfo = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);

		    if (permissionWriteInfo == PackageManager.PERMISSION_GRANTED) {

			    nativePermissionGranted(1);
		    } else {
			    nativePermissionGranted(0);
			    ActivityCompat.requestPermissions (this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 5);

		    }

	    }else{
		    nativePermissionGranted(1);
	    }
    }

    @Override
    public void AskPolicy(int i) {

	    // Dialogs need the main thread, so the request goes through gameHandler code 22.
	    Message msg = gameHandler.obtainMessage();
	    msg.what = 22;
	    msg.arg1=i;

	    gameHandler.sendMessage(msg);
    }

    public void showToast(String text)
    {
	    // A finishing activity shows no toast.
	    if (!this.isFinishing())
	    {
		    Toast.makeText(this, text, Toast.LENGTH_LONG).show();
	    }

    }

    @Override
    public void ShowToast(String text)
    {
	    // Native may call from another thread, so the toast goes through gameHandler code 15.
	    Message msg = gameHandler.obtainMessage();
	    msg.what = 15;
	    msg.obj = text;
	    gameHandler.sendMessage(msg);
    }

    static void pauseGame()
    {
	    nativePause();
    }

@Override
	public void ShowRewardAds(int i){
	    // arg1 is passed unchanged to the rewarded-ad call in adHandler.
	    Message msg = adHandler.obtainMessage();
	    msg.what = 3;
	    msg.arg1=i;
	    adHandler.sendMessage(msg);
	}


@Override
	public void ShowInApp(int i){

    Message msg = gameHandler.obtainMessage();
    msg.what = 13;
    msg.arg1 = i;
    gameHandler.sendMessage(msg);

}

@Override
	public void OpengInApp(String skuName){
	Message msg = gameHandler.obtainMessage();
	msg.what = 16;
	msg.obj=skuName;
	gameHandler.sendMessage(msg);
}


@Override
	public void ShowAds() {

	    Message msg = adHandler.obtainMessage();
	    msg.what = 1;
	    adHandler.sendMessage(msg);

    }

@Override
	public void PostScore(int score) {

	    Message msg = gameHandler.obtainMessage();
	    msg.what = 11;
	    msg.arg1=score;



	    gameHandler.sendMessage(msg);
    }


@Override
	public void ShowLeaderboard() {


	    Message msg = gameHandler.obtainMessage();
	    msg.what = 10;

	    gameHandler.sendMessage(msg);
    }

    @Override
    public void GooglePlaySign() {

	    Message msg = gameHandler.obtainMessage();
	    msg.what = 12;

	    gameHandler.sendMessage(msg);

    }

    @Override
    public void Show_keyboard() {
        // Uses the static context and text field directly, not a handler, so onCreate must have
        // run before this is called.
        InputMethodManager mgr = (InputMethodManager) appContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        mgr.showSoftInput(editText, 0);
    }

    @Override
    public void Hide_keyboard() {
        InputMethodManager mgr = (InputMethodManager) appContext.getSystemService(Context.INPUT_METHOD_SERVICE);

        mgr.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }


// analytics

@Override
public void Tracker_craft() {
	    trackEvent(AppConfig.getInstance().craftEvent);
    }

@Override
public void Tracker_game() {
	    trackEvent(AppConfig.getInstance().gameEvent);
    }


@Override
public void Tracker_inventory() {
	    trackEvent(AppConfig.getInstance().inventoryEvent);
    }

@Override
public void Tracker_multi() {
	    trackEvent(AppConfig.getInstance().multiEvent);
    }

@Override
public void Tracker_option() {
	    trackEvent(AppConfig.getInstance().optionEvent);
    }

@Override
public void Tracker_skin() {
	    trackEvent(AppConfig.getInstance().skinEvent);
    }

	@Override
	public void SendLogString(String text) {
		trackEvent(text);
	}

	// forward an analytics event to the ad handler
	public void trackEvent(String eventName) {
		if (adHandler != null) {
			Message msg = adHandler.obtainMessage();
			msg.what = 2;
			msg.obj = eventName;
			adHandler.sendMessage(msg);
		}
	}

	/**
	 * Shows the configured policy text in a dialog that cannot be cancelled. Its only button
	 * reopens the consent dialog, so the user moves between the two until accepting or exiting.
	 */
	public void showPolicyDialog(boolean isPrivacy) {
		final String privString = AppConfig.getInstance().policyText;
		String title=AppConfig.getInstance().policyTitle;


		AlertDialog alert = new AlertDialog.Builder( mActivity.this )

				.setTitle( title )
				.setCancelable( false )

				.setMessage(privString)
				.setPositiveButton(android.R.string.yes,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
							                    int whichButton) {
								/* User clicked Yes */

								showConsentDialog(isPrivacy);

							}
						})
				.show();
		// The message view exists only after show(), so scrolling is set up afterwards to make
		// long policy text readable.
		TextView textView = alert.findViewById(android.R.id.message);
		textView.setScroller(new Scroller(this));
		textView.setVerticalScrollBarEnabled(true);
		textView.setMovementMethod(new ScrollingMovementMethod());

	}


	/**
	 * Returns true when storage write access is already granted or the device is below API 23,
	 * reporting 1 and re-initialising the surface. Otherwise it reports 0 and, after 1500 ms,
	 * requests it with code 4 when didRequest is true or code 3 when it is false.
	 */
	public boolean requestStoragePermission(boolean didRequest) {

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				int permissionWriteInfo = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
				if (permissionWriteInfo == PackageManager.PERMISSION_GRANTED) {


					nativePermissionGranted(1);
					refreshSurface();
					return true;
				}
			}
			else
			{
				refreshSurface();
				nativePermissionGranted(1);
				return true;
			}

			nativePermissionGranted(0);
		if (didRequest) {
			new Handler().postDelayed(new Runnable() {
				public void run() {
						ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 4);
				}
			}, 1500);
		}
		else {
			new Handler().postDelayed(new Runnable() {
				public void run() {
						ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 3);
				}
			}, 1500);
		}

			    return false;


	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Codes 3 and 4 come from requestStoragePermission. An empty grant array, as after a
		// cancelled request, counts as a refusal.
		if (requestCode == 4||requestCode == 3) {

			// Storage was requested
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				//granted
				nativePermissionGranted(1);
				refreshSurface();

			} else {
				// A refusal under code 4 asks once more under code 3; a refusal under code 3
				// reports 0 and re-initialises the surface without asking again.
				if (requestCode == 4) {
					// ask again
					requestStoragePermission(false);
				}
				else
				{
					nativePermissionGranted(0);
					refreshSurface();
				}
			}
		}
		// Code 5 comes from AskPermission and only reports the outcome, without a surface refresh.
		if (requestCode == 5) {

			// Storage was requested
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				//granted
				nativePermissionGranted(1);

			} else {
				nativePermissionGranted(0);
			}
		}

	}

	/**
	 * Accept saves status 1 and tells native. Decline opens the policy dialog, which comes back
	 * here. The exit button, added only when isPrivacy is true, saves 0, pauses native, closes
	 * FMOD and ends the process.
	 */
	public void showConsentDialog(boolean isPrivacy) {
		String consentText= AppConfig.getInstance().consentText;
		String title=AppConfig.getInstance().consentTitle;
		String PositiveText= AppConfig.getInstance().consentAcceptText;
		String NegativeText= AppConfig.getInstance().consentDeclineText;
		String NeutralText= AppConfig.getInstance().consentExitText;

		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity.this);

		builder.setMessage(consentText)
				.setCancelable(false)
				.setTitle(title)
				.setPositiveButton(PositiveText, new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog, final int id){
						dialog.dismiss();
						privacyStatus=1;
						savePrivacyStatus();
					}
				})
				.setNegativeButton(NegativeText, new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog, final int id){

						showPolicyDialog(isPrivacy);
					}
				});
		if (isPrivacy) {
			builder.setNeutralButton(NeutralText, new DialogInterface.OnClickListener() {
				public void onClick(final DialogInterface dialog, final int id) {


						privacyStatus=0;
						savePrivacyStatus();
					// Native is paused and audio closed before the task goes to the back and the
					// process is killed.
					pauseGame();

					org.fmod.FMOD.close();
					moveTaskToBack(true);
					android.os.Process.killProcess(android.os.Process.myPid());
					System.exit(1);

				}
			});
		}

		AlertDialog alert = builder.create();
		alert.show();
	}

	void refreshSurface()
	{
		// Asks the GL view to re-initialise, for example after storage access changes; it does
		// nothing before the view is found.
		if(null!=glSurfaceView)
			((GLView)glSurfaceView).requestInit();
	}

	public final void loadPrivacyStatus() {
		// The preference key is the policy title string, so loading and saving must use the same
		// configured title.
		String privacyStatusString=AppConfig.getInstance().policyTitle;


		try {
			SharedPreferences prefs =getPreferences(MODE_PRIVATE);
			// A missing entry reads as 0. If reading fails, privacyStatus keeps its current value,
			// which is still sent to native below.
			privacyStatus=prefs.getInt(privacyStatusString,0);
		}
		catch (Exception e)
		{


		}
		nativePrivacyStatue(privacyStatus);

	}

	public final void savePrivacyStatus()
	{
		String privacyStatusString=AppConfig.getInstance().policyTitle;

		try {
			SharedPreferences prefs = getPreferences(MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt(privacyStatusString, privacyStatus);
			// commit writes synchronously, and native is notified only after it returns; an
			// exception skips that notification.
			editor.commit();

			nativePrivacyStatue(privacyStatus);
		}
		catch (Exception e)
		{

		}
	}

}

/*
 * Holds one lazily created set of configuration strings, each field filled from AesUtil.decrypt
 * while the instance is built. These cover ad identifiers, a log tag, consent and policy texts,
 * analytics event names, settings and library entries. getInstance creates the object on first use
 * with double-checked locking, so the initializers run once per loaded class. Callers such as
 * AdManager then read the public fields directly, for example adAppId when the SDK is initialized.
 */
package com.elrefen.skyblock;

import java.io.Serializable;

public class AppConfig implements Serializable {

    /**
     * The field is volatile so that a thread passing the unlocked null check in getInstance sees a
     * fully constructed object, not a partly initialized one.
     */
    private static volatile AppConfig instance;

    /**
     * Field initializers run in declaration order before the constructor body, so every decrypt
     * call in this class happens during the first getInstance call.
     */
    public String testDevice = AesUtil.decrypt("");
    public String testDevice2 = AesUtil.decrypt("");
    public String testDevice3 = AesUtil.decrypt("");
    public String publisherId = AesUtil.decrypt("");

    public String adAppId  = AesUtil.decrypt("");
    public String interstitialAdUnitId  = AesUtil.decrypt("");
    public String rewardedAdUnitId  = AesUtil.decrypt("");
    public String logTag  = AesUtil.decrypt("");
    public String policyTitle  = AesUtil.decrypt("");
    public String consentText  = AesUtil.decrypt("");
    public String policyText1  = AesUtil.decrypt("");
    public String policyText2  = AesUtil.decrypt("");
    public String policyText3  = AesUtil.decrypt("");
    public String policyText4  = AesUtil.decrypt("");
    public String policyText5  = AesUtil.decrypt("");
    public String policyText6  = AesUtil.decrypt("");
    /**
     * Joins the six policy parts in order. It has to stay below them, because a field declared
     * later would still be null here and would be joined as the text "null".
     */
    public String policyText = policyText1 + policyText2 + policyText3 + policyText4+ policyText5 + policyText6;
    public String consentTitle  = AesUtil.decrypt("");
    public String consentAcceptText  = AesUtil.decrypt("");
    public String consentExitText  = AesUtil.decrypt("");
    public String consentDeclineText  = AesUtil.decrypt("");
    public String dayProperty  = AesUtil.decrypt("");
    public String day1Event  = AesUtil.decrypt("");
    public String day2Event  = AesUtil.decrypt("");
    public String day3Event  = AesUtil.decrypt("");
    public String day5Event  = AesUtil.decrypt("");
    public String day7Event  = AesUtil.decrypt("");
    public String showAdsEvent  = AesUtil.decrypt("");
    public String startEvent  = AesUtil.decrypt("");
    public String gameEvent  = AesUtil.decrypt("");
    public String inventoryEvent  = AesUtil.decrypt("");
    public String craftEvent  = AesUtil.decrypt("");
    public String multiEvent  = AesUtil.decrypt("");
    public String optionEvent  = AesUtil.decrypt("");
    public String skinEvent  = AesUtil.decrypt("");
    public String updateEvent  = AesUtil.decrypt("");
    public String rateEvent  = AesUtil.decrypt("");

    {
        // This instance initializer calls decrypt and discards the result, and it runs between
        // rateEvent and settingUpperM in declaration order.
        AesUtil.decrypt("");
    }

    public String settingUpperM = AesUtil.decrypt("");
    public String settingUpperN = AesUtil.decrypt("");

    public String settingUpperO = AesUtil.decrypt("");
    public String settingUpperP = AesUtil.decrypt("");
    public String settingUpperQ = AesUtil.decrypt("");
    public String settingUpperR = AesUtil.decrypt("");
    public String settingUpperS = AesUtil.decrypt("");
    public String settingUpperT = AesUtil.decrypt("");
    public String settingUpperU = AesUtil.decrypt("");
    public String settingUpperV = AesUtil.decrypt("");
    public String settingUpperW = AesUtil.decrypt("");
    /**
     * Unlike its neighbours, this value is assigned directly and not passed through decrypt.
     */
    public String settingUpperX = "";
    public String library1 = AesUtil.decrypt("");
    public String library2 = AesUtil.decrypt("");
    public String library3 = AesUtil.decrypt("");
    public String library4 = AesUtil.decrypt("");
    /**
     * The guard depends on instance already being set, which getInstance does only after this
     * constructor returns.
     */
    private AppConfig() {
        // Prevent instantiation through reflection
        if (instance != null) {
            throw new RuntimeException("Use getInstance() method to get the single instance of this class.");
        }
    }

    public static AppConfig getInstance() {

        // The first check skips the lock once the instance exists, and the second check inside the
        // lock stops two threads that both saw null from each building an instance.
        if (instance == null) {
            synchronized (AppConfig.class) {
                if (instance == null) {
                    instance = new AppConfig();
                }
            }
        }
        return instance;
    }




}

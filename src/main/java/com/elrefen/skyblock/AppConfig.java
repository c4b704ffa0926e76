package com.elrefen.skyblock;

import java.io.Serializable;

public class AppConfig implements Serializable {

    private static volatile AppConfig instance;

    public String settingB = AesUtil.decrypt("");
    public String settingC = AesUtil.decrypt("");
    public String settingD = AesUtil.decrypt("");
    public String settingE = AesUtil.decrypt("");

    public String settingF  = AesUtil.decrypt("");
    public String settingG  = AesUtil.decrypt("");
    public String settingH  = AesUtil.decrypt("");
    public String settingI  = AesUtil.decrypt("");
    public String settingJ  = AesUtil.decrypt("");
    public String settingK  = AesUtil.decrypt("");
    public String settingL  = AesUtil.decrypt("");
    public String settingM  = AesUtil.decrypt("");
    public String settingN  = AesUtil.decrypt("");
    public String settingO  = AesUtil.decrypt("");
    public String settingP  = AesUtil.decrypt("");
    public String settingQ  = AesUtil.decrypt("");
    public String combinedSettings = settingL + settingM + settingN + settingO+ settingP + settingQ;
    public String settingS  = AesUtil.decrypt("");
    public String settingT  = AesUtil.decrypt("");
    public String settingU  = AesUtil.decrypt("");
    public String settingV  = AesUtil.decrypt("");
    public String settingW  = AesUtil.decrypt("");
    public String settingX  = AesUtil.decrypt("");
    public String settingY  = AesUtil.decrypt("");
    public String settingZ  = AesUtil.decrypt("");
    public String settingUpperA  = AesUtil.decrypt("");
    public String settingUpperB  = AesUtil.decrypt("");
    public String settingUpperC  = AesUtil.decrypt("");
    public String settingUpperD  = AesUtil.decrypt("");
    public String settingUpperE  = AesUtil.decrypt("");
    public String settingUpperF  = AesUtil.decrypt("");
    public String settingUpperG  = AesUtil.decrypt("");
    public String settingUpperH  = AesUtil.decrypt("");
    public String settingUpperI  = AesUtil.decrypt("");
    public String settingUpperJ  = AesUtil.decrypt("");
    public String settingUpperK  = AesUtil.decrypt("");
    public String settingUpperL  = AesUtil.decrypt("");

    {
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
    public String settingUpperX = "";
    public String settingUpperY = AesUtil.decrypt("");
    public String settingUpperZ = AesUtil.decrypt("");
    public String settingA0 = AesUtil.decrypt("");
    public String settingB0 = AesUtil.decrypt("");
    private AppConfig() {
        // Prevent instantiation through reflection
        if (instance != null) {
            throw new RuntimeException("Use getInstance() method to get the single instance of this class.");
        }
    }

    public static AppConfig getInstance() {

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

/*
 * Collects fixed application settings (service keys and ids, build metadata and the launch
 * activity class name) that StepGiftApplication and the two initializers read. The String, int and
 * boolean fields are compile-time constants that Java copies into the classes that use them, so a
 * changed value only reaches callers that are recompiled.
 */
package com.quavafen.charge;

/**
 * @desc 应用配置常量
 */
public final class AppConfig {

    public static final String unusedConfigA = "";

    public static final String unusedConfigB = "";

    public static final String unusedConfigC = "";

    public static final String unusedConfigD = "";

    // 友盟AppKey
    public static final String UMENG_APP_KEY = "YOUR_UMENG_APP_KEY";

    public static final String unusedConfigF = "";

    public static final String unusedConfigG = "";

    // 微信AppID
    public static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
    // 微信APP Secret
    public static final String WECHAT_APP_SECRET = "YOUR_WECHAT_APP_SECRET";

    public static final String unusedConfigJ = "";

    public static final String unusedConfigK = "";


    public static final String unusedConfigL = "";




    // 是否是debug
    public static final boolean DEBUG_MODE = false;


    public static final String unusedConfigM = "";

    public static final String unusedConfigN = "";

    public static final String unusedConfigO = "";


    /**
     * This is the same package name that every permission string in PermissionConstants embeds.
     */
    public static final String APP_PACKAGE_NAME = "com.zensaza.redpacketrob";


    public static final String BUILD_TYPE = "release";

    public static final String APP_FLAVOR = "redpacketrob";

    public static final int VERSION_CODE = 100;

    public static final String VERSION_NAME = "1.0.0";

    public static final boolean STRICT_MODE = false;

    public static final String unusedConfigH = "";

    /**
     * Passed to CrashReport.initCrashReport in StandardAppInitializer, which FullAppInitializer
     * also runs through super, so both initializers report under this id.
     */
    public static final String BUGLY_APP_ID = "YOUR_BUGLY_APP_ID";



    public static final String SCENE_AD_UUID = "YOUR_SCENE_AD_UUID";

    public static final String unusedConfigK2 = "";

    /**
     * A fully qualified class name held as a string, so nothing at compile time checks that such a
     * class exists.
     */
    public static final String LAUNCH_ACTIVITY_CLASS = "com.zensaza.redpacketrob.ChargeLSActivity";

    public static final String unusedConfigN2 = "";

    public static final String unusedConfigO2 = "";



    public static final String unusedConfigP = "";

    public static final String unusedConfigQ = "";

    public static final String unusedConfigR = "";

    public static final String unusedConfigS = "";

    public static final String unusedConfigT = "";

    public static final String unusedConfigU = "";

    public static final String unusedConfigV = "";

    /**
     * Read in two places: StepGiftApplication.attachBaseContext copies it into BusinessHelper, and
     * FullAppInitializer passes it to InitHelper.init.
     */
    public static final String AD_PLATFORM_ID = "YOUR_AD_PLATFORM_ID";

    public static final String unusedConfigX = "";

    public static final String unusedConfigY = "";

    public static final String unusedConfigZ = "";

    /**
     * Declared as a boxed Integer, so unlike the fields above it is not a compile-time constant;
     * attachBaseContext hands it to BusinessHelper.setAdSourceId.
     */
    public static final Integer AD_SOURCE_ID = 2110000;


}

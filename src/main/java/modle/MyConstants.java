/*
 * Collects static final strings and one integer setting in a single place, so other classes can
 * read them by name.
 */
package modle;

public class MyConstants {
	
    public static final String TD = "YOUR_TD_APP_ID";//TD  key
    public static final String PUb = "Sample Studio";//开发者名字
    public static final String PPD = "https://apps.example/privacy-policy";//隐私协议
    public static final String EMAIL = "feedback@studio.example";//feedback邮箱
    public static final String SEACH_TAG_REACOMED = "番茄铃声";//推荐应用的搜索tag
    public static final int RECON_NO = 30;


}

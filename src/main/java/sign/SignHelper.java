package sign;

import com.blankj.utilcode.util.EncryptUtils;

import java.nio.charset.Charset;

/**
 * Signs content for the server: HMAC-SHA256 of the app id and the content, keyed by the secret,
 * in hex.
 */
public class SignHelper {

    private static final SignHelper INSTANCE = new SignHelper();

    public static SignHelper getInstance() {
        return INSTANCE;
    }

    public String sign(String content, String charset, String secret, String appId) {
        Charset encoding = Charset.forName(charset);
        return EncryptUtils.encryptHmacSHA256ToString((appId + content).getBytes(encoding), secret.getBytes(encoding));
    }
}

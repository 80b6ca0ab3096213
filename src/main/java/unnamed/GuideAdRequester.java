package unnamed;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.obraren.sceneadsdk.net.BaseNetController;

import org.json.JSONObject;

public class GuideAdRequester extends BaseNetController {
    private static final String AWARD_PATH = "/api/adGuide/award";

    protected GuideAdRequester(Context context) {
        super(context);
    }

    protected void requestAward(int ruleId, int addCoin,
                                Response.Listener<JSONObject> listener,
                                Response.ErrorListener error) {
        requestBuilder().url(getUrl(AWARD_PATH + "?ruleId=" + ruleId + "&addCoin=" + addCoin))
                .json(new JSONObject())
                .success(listener)
                .fail(error)
                .method(Request.Method.GET)
                .build()
                .request();
    }

    protected void requestShowState(int ruleId,
                                    Response.Listener<JSONObject> listener,
                                    Response.ErrorListener error) {
        requestBuilder().url(getUrl("/api/adGuide/isShow?ruleId=" + ruleId))
                .json(new JSONObject())
                .success(listener)
                .fail(error)
                .method(Request.Method.GET)
                .build()
                .request();
    }

    @Override
    protected String getServiceName() {
        return "scenead_core_service";
    }
}

package net.selrozo.b2b2c.android.http;

import net.selrozo.b2b2c.android.common.JsonUtil;

/**
 * A reply of the shop server: its "code" and, as text, its "datas".
 */
public class ResponseData {

    private int code;

    private String json;

    public ResponseData(String reply) {
        String code = JsonUtil.getString(reply, "code");
        this.code = code.matches("-?\\d+") ? Integer.parseInt(code) : 0;
        this.json = JsonUtil.getString(reply, "datas");
    }

    public int getCode() {
        return code;
    }

    public String getJson() {
        return json;
    }
}

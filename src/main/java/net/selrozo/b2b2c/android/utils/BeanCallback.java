package net.selrozo.b2b2c.android.utils;

import com.squareup.okhttp.Request;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import net.selrozo.b2b2c.android.common.JsonUtil;
import net.selrozo.b2b2c.android.common.MyShopApplication;
import net.selrozo.b2b2c.android.common.OkHttpUtil;
import net.selrozo.b2b2c.android.common.ShopHelper;
import net.selrozo.b2b2c.android.custom.TToast;

/**
 * Hands a reply's datas, as T, to response() when its code is 200, and shows its error
 * otherwise. With T String, datas is handed on as text.
 */
public abstract class BeanCallback<T> extends OkHttpUtil.ResultCallback<String> {

    public abstract void response(T data);

    @Override
    public void onError(Request request, Exception e) {
        TToast.showShort(MyShopApplication.getInstance(), "网络连接失败");
    }

    @Override
    public void onResponse(String reply) {
        if (!"200".equals(JsonUtil.getString(reply, "code"))) {
            ShopHelper.showApiError(MyShopApplication.getInstance(), JsonUtil.getString(reply, "datas"));
            return;
        }
        Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        if (type == String.class) {
            response((T) JsonUtil.getString(reply, "datas"));
        } else {
            response(JsonUtil.<T>getBean(reply, "datas", type));
        }
    }
}

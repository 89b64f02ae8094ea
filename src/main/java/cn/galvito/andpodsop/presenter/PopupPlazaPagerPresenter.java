/*
 * Searches plaza resources for a paged popup list. The overloads fill in defaults: categoryId as
 * text, sort as "" and progress as true. They end in the seven-argument search, which picks a
 * subscriber with or without a progress indicator. Both branches pass the response to
 * onSuccessResult, which unescapes nested JSON, parses it into ListData<ResourceInfo> and gives
 * the page, items and total to the view. Failures go to onError with the same page number, so the
 * view can tell which page failed.
 */
package cn.galvito.andpodsop.presenter;

import cn.galvito.andpodsop.entity.HeadsetStyleEnum;
import cn.galvito.andpodsop.entity.ThemeEnum;
import cn.galvito.andpodsop.entity.net.ListData;
import cn.galvito.andpodsop.entity.net.ResourceInfo;
import cn.galvito.andpodsop.network.manager.DataManager;
import cn.galvito.andpodsop.util.GsonEnumTypeAdapter;
import cn.galvito.andpodsop.view.IPopupPlazaView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

public class PopupPlazaPagerPresenter extends BasePresenter<IPopupPlazaView> {
    public PopupPlazaPagerPresenter(IPopupPlazaView iPopupPlazaView) {
        super(iPopupPlazaView);
    }

    public void searchResource(String keyword, String sound, int categoryId, final int page, int pageSize) {
        searchResource(keyword, sound, categoryId, page, pageSize, true);
    }

    public void searchResource(String keyword, String sound, int categoryId, final int page, int pageSize, boolean progress) {
        searchResource(keyword, sound, String.valueOf(categoryId), page, pageSize, "", progress);
    }

    public void onSuccessResult(String result, int page) {
        // Custom GsonEnumTypeAdapter instances, built with DARK and ANIMATION, are registered for
        // ThemeEnum and HeadsetStyleEnum. Any such values in the response are read through them
        // rather than through Gson's default enum handling.
        Gson gson = new GsonBuilder().serializeNulls()
                .registerTypeAdapter(ThemeEnum.class, new GsonEnumTypeAdapter<>(ThemeEnum.DARK))
                .registerTypeAdapter(HeadsetStyleEnum.class, new GsonEnumTypeAdapter<>(HeadsetStyleEnum.ANIMATION))
                .create();
        // An anonymous subclass carries the full generic type, so fromJson builds
        // ListData<ResourceInfo> instead of a raw ListData.
        Type type = new TypeToken<ListData<ResourceInfo>>() {
        }.getType();


        // String values that hold JSON objects are parsed in place: {"x":"{\"k\":1}"} becomes
        // {"x":{"k":1}} so nested objects parse as objects, not strings.
        JsonElement tree = unwrapNested(new JsonParser().parse(result));
        ListData<ResourceInfo> listData = gson.fromJson(tree, type);
        mView.onSearchResourceSuccess(page, listData.data, listData.total);
    }

    /**
     * Parses the text and unwraps string values that hold JSON objects, as onSuccessResult does.
     */
    static JsonElement parseNested(String json) {
        return unwrapNested(new JsonParser().parse(json));
    }

    private static JsonElement unwrapNested(JsonElement element) {
        if (element.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                entry.setValue(unwrapNested(entry.getValue()));
            }
        } else if (element.isJsonArray()) {
            JsonArray array = element.getAsJsonArray();
            for (int i = 0; i < array.size(); i++) {
                array.set(i, unwrapNested(array.get(i)));
            }
        } else if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isString()) {
            String text = element.getAsString().trim();
            if (text.startsWith("{") && text.endsWith("}")) {
                try {
                    return unwrapNested(new JsonParser().parse(text));
                } catch (JsonParseException e) {
                    return element;
                }
            }
        }
        return element;
    }

    public void searchResource(String keyword, String sound, String categoryId, final int page, int pageSize, String sort, boolean progress) {
        if (progress) {
            // sound + "" leaves a String unchanged, except that null becomes the text "null".
            DataManager.searchResource(keyword, sound + "", page, pageSize, categoryId, sort).subscribe(getSubscriberWithFail(new OnSubscribe<String>() {
                @Override
                public void onSuccess(String s) {
                    onSuccessResult(s, page);
                }

                @Override
                public void onFail(Throwable throwable) {
                    mView.onError(page, throwable);
                }
            }));
        } else {
            DataManager.searchResource(keyword, sound + "", page, pageSize, categoryId, sort).subscribe(getSubscriberWithFailNoProgress(new OnSubscribe<String>() {
                @Override
                public void onSuccess(String s) {
                    onSuccessResult(s, page);
                }

                @Override
                public void onFail(Throwable throwable) {
                    mView.onError(page, throwable);
                }
            }));
        }

    }


}

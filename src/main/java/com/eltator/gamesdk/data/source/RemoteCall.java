package com.eltator.gamesdk.data.source;

import com.eltator.gamesdk.net.http.BaseCallback;
import com.eltator.gamesdk.net.http.PostFormBuilder;
import com.eltator.gamesdk.net.http.TwHttpRequest;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.BaseDataV2;
import com.eltator.gamesdk.net.service.BaseService;

/**
 * One V2 call of a repository: posts key/value pairs to a server path with postV2 and parses the
 * answer into the bean type.
 */
public class RemoteCall {

    /**
     * Receives a parsed answer.
     */
    public interface OnAnswer<T> {
        void onAnswer(T bean);
    }

    /**
     * Receives a failure: the answer's errorCode and errorMessage, or the transport / parse error,
     * with the request's URL and form parameters.
     */
    public interface OnFail {
        void onFail(int code, String msg, String url, String parameters);
    }

    /**
     * Receives a failure's code and message only; most repository callbacks extend it.
     */
    public interface OnDataNotAvailable {
        void onDataNotAvailable(int code, String msg);
    }

    /**
     * Answers with the bean when its errorCode is 0; any other code goes to onFail.
     */
    public static <T extends BaseDataV2> void request(String path, Class<T> type, OnAnswer<T> onSuccess,
                                                      OnFail onFail, String... keyValues) {
        execute(build(path, keyValues), type, false, onSuccess, onFail);
    }

    public static <T extends BaseDataV2> void request(String path, Class<T> type, OnAnswer<T> onSuccess,
                                                      OnDataNotAvailable onFail, String... keyValues) {
        request(path, type, onSuccess, fail(onFail), keyValues);
    }

    /**
     * Gives every parsed answer to onAnswer, whatever its errorCode; only transport and parse
     * errors go to onFail.
     */
    public static <T extends BaseDataV2> void send(String path, Class<T> type, OnAnswer<T> onAnswer,
                                                   OnDataNotAvailable onFail, String... keyValues) {
        execute(build(path, keyValues), type, true, onAnswer, fail(onFail));
    }

    /**
     * Sends a request built elsewhere (a V1 dispatcher call) and answers it as {@link #request}
     * does.
     */
    public static <T extends BaseDataV2> void execute(TwHttpRequest request, Class<T> type, OnAnswer<T> onSuccess,
                                                      OnDataNotAvailable onFail) {
        execute(request, type, false, onSuccess, fail(onFail));
    }

    private static TwHttpRequest build(String path, String... keyValues) {
        PostFormBuilder builder = TwHttpUtils.getInstance().postV2(true).url(BaseService.url(path));
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            builder.addParams(keyValues[i], keyValues[i + 1]);
        }
        return builder.build();
    }

    private static OnFail fail(final OnDataNotAvailable onFail) {
        return new OnFail() {
            @Override
            public void onFail(int code, String msg, String url, String parameters) {
                onFail.onDataNotAvailable(code, msg);
            }
        };
    }

    private static <T extends BaseDataV2> void execute(final TwHttpRequest request, Class<T> type, final boolean anyCode,
                                                       final OnAnswer<T> onAnswer, final OnFail onFail) {
        request.execute(new BaseCallback<T>(type) {
            @Override
            protected void onNext(T obj) {
                if (anyCode || obj.getErrorCode() == 0) {
                    onAnswer.onAnswer(obj);
                } else {
                    onFail.onFail(obj.getErrorCode(), obj.getErrorMessage(), request.url, request.mParameters);
                }
            }

            @Override
            protected void onError(int code, String msg, String url, String parameters) {
                onFail.onFail(code, msg, url, parameters);
            }
        });
    }
}

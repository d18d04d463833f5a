// Stand-in for the device's social cloud calls (com.lorvoro.cloudcall.social): asks for the
// like state of an EAN. The social service is not rebuilt, so execute() always answers with an
// error, on the main thread.
package com.lorvoro.cloudcall.social;

import android.os.Handler;
import android.os.Looper;

import com.bn.cloud.IBnCloudRequestHandler;
import com.bn.gpb.community.CommunityRecommend;
import com.lorvoro.cloudcall.CloudRequestError;

public abstract class GetFacebookLikeCountsExecutor {
    private final String mEan;

    public GetFacebookLikeCountsExecutor(IBnCloudRequestHandler cloudRequestHandler, String ean) {
        mEan = ean;
    }

    public void execute() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                main_processError(new CloudRequestError("social service not available for " + mEan));
            }
        });
    }

    protected abstract void main_processError(CloudRequestError error);

    protected abstract void main_processResponse(CommunityRecommend.GetFacebookLikeCountsResponseV1 response);
}

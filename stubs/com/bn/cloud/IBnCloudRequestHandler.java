// Stand-in for the device's cloud request library (com.bn.cloud): a handle on the cloud
// service, handed to an IUser by BnCloudRequestManager.
package com.bn.cloud;

public interface IBnCloudRequestHandler {

    void shutdown();

    interface IUser {
        void bnCloudRequestHandlerReady(IBnCloudRequestHandler requestHandler);

        void bnCloudRequestHandlerFailure();
    }
}

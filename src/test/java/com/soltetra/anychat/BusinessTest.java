/*
 * Drives the business transfer calls: asynchronous requests matched to replies by requestId, a
 * synchronous request, and requests answered by a detachable service. Replies and failures land in
 * the two fields written by the shared callback. Each test waits on those fields rather than on
 * return values, so reply is reset to null before each new request.
 */
package com.soltetra.anychat;

import static org.junit.Assert.assertEquals;

import com.soltetra.anychat.detachableservice.AnyChatHandleDetachableService;
import com.soltetra.anychat.main.AnyChatResult;
import com.soltetra.anychat.main.AnyChatSDK;
import com.soltetra.anychat.transfer.BusinessTransferCallBack;
import com.soltetra.anychat.util.json.JSONObject;

import org.junit.Test;

import java.lang.reflect.Field;

public class BusinessTest extends SdkTestBase {

    /**
     * Last successful reply, or null until onSuccess runs.
     */
    private JSONObject reply;
    /**
     * Last failure reported through onFailure.
     */
    private AnyChatResult failure;

    private final BusinessTransferCallBack callBack = new BusinessTransferCallBack() {
        @Override
        public void onSuccess(JSONObject jsonObject) {
            reply = jsonObject;
        }

        @Override
        public void onFailure(AnyChatResult anyChatResult) {
            failure = anyChatResult;
        }
    };

    @Test
    public void asyncRequestGetsItsReplyAndStillWorksAfterCancel() {
        login("business");
        sdk.setBusinessTransferTimeout(3);
        sdk.asyncTransfer("{\"requestId\":\"r1\",\"amount\":5}", callBack);
        waitFor(() -> reply != null);
        assertEquals("r1", reply.getString("requestId"));
        // Cancelling after a reply must not block later requests, because the second request below
        // still gets its own reply.
        sdk.cancelBusinessRequest();
        reply = null;
        sdk.asyncTransfer("{\"requestId\":\"r2\"}", callBack);
        waitFor(() -> reply != null);
        assertEquals("r2", reply.getString("requestId"));
    }

    @Test
    public void requestWithoutIdFailsAndSyncReturnsTheReply() {
        login("syncer");
        sdk.asyncTransfer("{\"amount\":5}", callBack);
        // A request without a requestId fails with code 1000011 before any wait, so this failure
        // is reported during the asyncTransfer call itself.
        assertEquals(1000011, failure.errCode);
        // syncTransfer returns the reply as a JSON string, echoing the requestId.
        assertEquals("s1", new JSONObject(sdk.syncTransfer("{\"requestId\":\"s1\"}")).getString("requestId"));
    }

    @Test
    public void serviceRequestIsAnsweredByTheDetachableService() throws Exception {
        login("service");
        sdk.initServiceBusinessTransfer(1);
        sdk.setServiceBusinessTransferTimeout(3);
        sdk.asyncServiceTransfer("{\"requestId\":\"d1\",\"q\":\"x\"}", callBack);
        // Waiting on either field lets a failure end the wait early, and the assertion then fails
        // on the missing reply instead of timing out.
        waitFor(() -> reply != null || failure != null);
        assertEquals("d1", reply.getString("requestId"));
        // the server drops the service and takes it back
        Field f = AnyChatSDK.class.getDeclaredField("anyChatHandleDetachableService");
        f.setAccessible(true);
        AnyChatHandleDetachableService handler = (AnyChatHandleDetachableService) f.get(sdk);
        // Both injected events reuse the serverobject id from the first reply, so they target the
        // service that answered it.
        String id = reply.getString("serverobject");
        handler.handleDetachableServiceData(104, "{\"eventtype\":2,\"status\":1,\"errorcode\":0,\"serverobject\":\"" + id + "\"}");
        handler.handleDetachableServiceData(104, "{\"eventtype\":2,\"status\":3,\"errorcode\":0,\"serverobject\":\"" + id + "\"}");
        reply = null;
        // A request sent after both status events must still be answered.
        sdk.asyncServiceTransfer("{\"requestId\":\"d2\"}", callBack);
        waitFor(() -> reply != null || failure != null);
        assertEquals("d2", reply.getString("requestId"));
    }
}

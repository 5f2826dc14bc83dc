/*
 * Walks through the queue service from both sides. A customer lists areas, enters one, joins a
 * queue and leaves. An agent enters an area, takes a waiting customer, finishes the service and
 * reads its counts. Callbacks store their replies in the shared fields, which the tests poll.
 */
package com.soltetra.anychat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.soltetra.anychat.main.AnyChatResult;
import com.soltetra.anychat.queue.AnyChatEnterQueueEvent;
import com.soltetra.anychat.queue.AnyChatQueueChangeEvent;
import com.soltetra.anychat.queue.AnyChatQueueOpt;
import com.soltetra.anychat.util.json.JSONObject;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class QueueTest extends SdkTestBase {

    private final List<String> events = new ArrayList<>();
    private JSONObject data;

    /**
     * Waits for the area reply. The helper does not clear data, so callers must set it to null
     * first, or the wait returns at once with the old reply.
     */
    private void enterArea(String area) {
        sdk.enterArea(area, (r, d) -> data = d);
        waitFor(() -> data != null);
    }

    @Test
    public void customerListsAreasEntersAndLeavesAQueue() {
        login("customer");
        sdk.initQueueOpt(new AnyChatQueueOpt(0));
        sdk.getAreas((r, d) -> data = d);
        waitFor(() -> data != null);
        assertEquals(2, data.optJSONArray("areas").length());
        assertEquals("个人业务", data.optJSONArray("areas").optJSONObject(0).getString("name"));
        // Cleared so enterArea waits for the area reply instead of seeing the area list.
        data = null;
        enterArea("2");
        assertEquals(1, data.optJSONArray("queues").length());
        assertEquals("201", data.optJSONArray("queues").optJSONObject(0).getString("id"));
        assertEquals(1, data.getInt("agentcount"));
        JSONObject[] enqueued = {null};
        sdk.enterQueue("201", new AnyChatEnterQueueEvent() {
            @Override
            public void onEnqueueDone(AnyChatResult result, JSONObject d) {
                enqueued[0] = d;
            }

            @Override
            public void onProcessChanged(JSONObject d) {
                events.add("pos " + d.getInt("currentPos"));
            }
        });
        // Both the enqueue reply and at least one position change must arrive.
        waitFor(() -> enqueued[0] != null && !events.isEmpty());
        // One customer was already waiting, so joining makes two users in the queue and puts this
        // user at position 2.
        assertEquals(2, enqueued[0].getInt("userNumInQueue"));
        assertEquals(2, enqueued[0].getInt("currentPos"));
        assertEquals(2, sdk.getQueuePos("201"));
        assertEquals(2, sdk.getQueueLength("201"));
        assertEquals(600, sdk.getQueueTime("201"));
        assertEquals(2, sdk.getAreaQueueUserCount("2"));
        // Cancel and leave are sent back to back. The test expects the cancel reply to have
        // arrived by the time the leave reply does.
        sdk.cancelQueuing((r, d) -> events.add("cancel " + r.errCode));
        sdk.leaveArea((r, d) -> events.add("leave " + r.errCode));
        waitFor(() -> events.contains("leave 0"));
        assertEquals(true, events.contains("cancel 0"));
        // After cancelling, the queue length drops from 2 back to 1.
        assertEquals(1, sdk.getQueueLength("201"));
    }

    @Test
    public void agentServesTheFirstWaitingCustomer() {
        login("agent");
        sdk.initQueueOpt(new AnyChatQueueOpt(2));
        sdk.registerQueueChangeEvent(new AnyChatQueueChangeEvent() {
            @Override
            public void onAreaChanged(JSONObject d) {
            }

            @Override
            public void onAgentStatusChanged(JSONObject d) {
                events.add("state " + d.getInt("state"));
            }

            @Override
            public void onAgentServiceInfoNotify(JSONObject d) {
            }

            @Override
            public void onServiceNotify(JSONObject d) {
                events.add("serve " + d.getInt("customerId"));
            }
        });
        enterArea("1");
        assertEquals(3, sdk.getAgentCount());
        AnyChatResult[] ctrl = {null};
        sdk.agentServiceCtrl(AnyChatQueueOpt.AnyChatAgentServiceCtrlCode.BRAC_AGENT_SERVICE_WAITTING, (r, d) -> ctrl[0] = r);
        // The control reply is checked without waiting, so it is expected to arrive during the
        // agentServiceCtrl call.
        assertEquals(0, ctrl[0].errCode);
        // Switching to waiting hands this agent customer 2001.
        waitFor(() -> events.contains("serve 2001"));
        sdk.agentServiceCtrl(AnyChatQueueOpt.AnyChatAgentServiceCtrlCode.BRAC_AGENT_SERVICE_FINISHSERVICE, (r, d) -> ctrl[0] = r);
        assertEquals(0, ctrl[0].errCode);
        // Finishing that service counts one served user.
        assertEquals(1, sdk.getAgentStatus().getInt("serviceUserCount"));
        assertNotNull(sdk.getAgentCountArea(1));
        assertEquals(1, sdk.getAgentCount("2").getInt("agentCount"));
        assertEquals(0, sdk.getAgentCount("2").getInt("idleAgentCount"));
        sdk.release();
        // Reset before logging in again as a second agent.
        userId = -1;
        login("second agent");
        sdk.initQueueOpt(new AnyChatQueueOpt(2));
        // The new session's agent starts with zero served users, so the count does not carry over
        // after release.
        assertEquals(0, sdk.getAgentStatus().getInt("serviceUserCount"));
    }
}

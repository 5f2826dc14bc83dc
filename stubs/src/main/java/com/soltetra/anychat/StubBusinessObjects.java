/*
 * STAND-IN for the business objects of the server (areas, queues, agents, the own user object),
 * part of the AnyChatCoreSDK stand-in. The areas and queues, with the customers already waiting
 * and the time a service takes, come from the JSON file that the system property
 * anychat.stub.queues names (default stubs/queue-server.json).
 */
package com.soltetra.anychat;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds an in-memory model of areas, queues and the calling agent's own service record, read once
 * from the JSON file on the first control, getInt, getString or idList call; a failed read is
 * logged and not retried, so the maps stay empty. control first requires a logged-in, connected
 * user, then joins or leaves areas and queues or drives the agent's status and service, and
 * reports each change through core.objectEvent. getInt and getString first return any value stored
 * by set under the key "type:id:info", if it has the matching type, and otherwise derive counts,
 * positions, waiting times and names from the model. The current area limits which queues idList
 * returns and which queues the agent takes customers from.
 */
class StubBusinessObjects {

	static final int TYPE_AREA = 4;
	static final int TYPE_QUEUE = 5;
	static final int TYPE_AGENT = 6;
	static final int TYPE_USER = 8;

	static class Area {
		int id;
		String name;
		String desc;
		int agents;
		int idleAgents;
	}

	static class Queue {
		int id;
		int area;
		String name;
		String desc;
		int serviceTime;
		final List<Integer> users = new ArrayList<>();
		final Map<Integer, Long> enqueued = new HashMap<>();
	}

	/** What the server keeps of each agent user. */
	static class Agent {
		int state;
		int servingCustomer = -1;
		long serviceBegin;
		int servedCount;
		long serviceTotal;
	}

	private final AnyChatCoreSDK core;
	private final Map<Integer, Area> areas = new LinkedHashMap<>();
	private final Map<Integer, Queue> queues = new LinkedHashMap<>();
	private final Map<String, Object> values = new HashMap<>();
	private boolean loaded;
	private int currentArea = -1;
	private final Map<Integer, Agent> agents = new HashMap<>();

	StubBusinessObjects(AnyChatCoreSDK core) {
		this.core = core;
	}

	private void load() {
		if (loaded) {
			return;
		}
		loaded = true;
		File file = new File(System.getProperty("anychat.stub.queues", "stubs/queue-server.json"));
		try {
			JSONObject root = new JSONObject(new String(Files.readAllBytes(file.toPath()), "UTF-8"));
			JSONArray list = root.getJSONArray("areas");
			for (int i = 0; i < list.length(); i++) {
				JSONObject o = list.getJSONObject(i);
				Area a = new Area();
				a.id = o.getInt("id");
				a.name = o.optString("name");
				a.desc = o.optString("desc");
				a.agents = o.optInt("agents");
				a.idleAgents = o.optInt("idleagents");
				areas.put(a.id, a);
			}
			list = root.getJSONArray("queues");
			for (int i = 0; i < list.length(); i++) {
				JSONObject o = list.getJSONObject(i);
				Queue q = new Queue();
				q.id = o.getInt("id");
				q.area = o.getInt("area");
				q.name = o.optString("name");
				q.desc = o.optString("desc");
				q.serviceTime = o.optInt("servicetime");
				JSONArray waiting = o.optJSONArray("customers");
				for (int j = 0; waiting != null && j < waiting.length(); j++) {
					q.users.add(waiting.getInt(j));
					q.enqueued.put(waiting.getInt(j), System.currentTimeMillis());
				}
				queues.put(q.id, q);
			}
		} catch (Exception e) {
			AnyChatCoreSDK.Log("no business objects from " + file.getAbsolutePath() + ": " + e);
		}
	}

	private Agent agent(int userId) {
		return agents.computeIfAbsent(userId, id -> new Agent());
	}

	private boolean isAgent() {
		return (AnyChatCoreSDK.GetSDKOptionInt(200) & 0x02) != 0;
	}

	private boolean autoMode() {
		return (AnyChatCoreSDK.GetSDKOptionInt(200) & 0x10) != 0;
	}

	int control(int type, int id, int ctrl, int p1, String str) {
		load();
		int me = core.myUserId();
		if (me == -1 || !core.isConnected()) {
			return AnyChatCoreSDK.ERR_NOT_LOGGED_IN;
		}
		if (type == TYPE_AREA && ctrl == 3) {
			for (Area a : areas.values()) {
				core.objectEvent(TYPE_AREA, a.id, 1, 0, 0);
			}
			core.objectEvent(TYPE_AREA, -1, 2, 0, 0);
			return 0;
		}
		if (type == TYPE_AREA && (ctrl == 401 || ctrl == 402)) {
			if (!areas.containsKey(id)) {
				return AnyChatCoreSDK.ERR_NO_TASK;
			}
			currentArea = ctrl == 401 ? id : -1;
			core.objectEvent(TYPE_AREA, id, ctrl == 401 ? 402 : 405, 0, 0);
			return 0;
		}
		if (type == TYPE_QUEUE && (ctrl == 501 || ctrl == 502)) {
			Queue q = queues.get(id);
			if (q == null) {
				return AnyChatCoreSDK.ERR_NO_TASK;
			}
			if (ctrl == 501) {
				q.users.remove(Integer.valueOf(me));
				q.users.add(me);
				q.enqueued.put(me, System.currentTimeMillis());
				core.objectEvent(TYPE_QUEUE, id, 502, 0, 0);
			} else {
				q.users.remove(Integer.valueOf(me));
				q.enqueued.remove(me);
				core.objectEvent(TYPE_QUEUE, id, 505, 0, 0);
			}
			core.objectEvent(TYPE_QUEUE, id, 501, 0, 0);
			core.objectEvent(TYPE_AREA, q.area, 401, 0, 0);
			return 0;
		}
		if (type == TYPE_AGENT && id == me && isAgent()) {
			return agentControl(me, ctrl, p1);
		}
		return AnyChatCoreSDK.ERR_NO_TASK;
	}

	/** 601 sets the status (0 off, 1 waiting, 3 paused), 602 takes the next customer, 604 ends the service. */
	private int agentControl(int me, int ctrl, int p1) {
		Agent agent = agent(me);
		if (ctrl == 601) {
			agent.state = p1;
			core.objectEvent(TYPE_AGENT, me, 601, agent.state, 0);
			if (currentArea != -1) {
				core.objectEvent(TYPE_AREA, currentArea, 401, 0, 0);
			}
			if (agent.state == 1 && autoMode()) {
				nextCustomer(me);
			}
			return 0;
		}
		if (ctrl == 602) {
			return nextCustomer(me) ? 0 : AnyChatCoreSDK.ERR_NO_TASK;
		}
		if (ctrl == 604) {
			if (agent.servingCustomer == -1) {
				return AnyChatCoreSDK.ERR_NO_TASK;
			}
			agent.servedCount++;
			agent.serviceTotal += (System.currentTimeMillis() - agent.serviceBegin) / 1000;
			agent.servingCustomer = -1;
			agent.state = 1;
			core.objectEvent(TYPE_AGENT, me, 601, agent.state, 0);
			return 0;
		}
		return AnyChatCoreSDK.ERR_NO_TASK;
	}

	private boolean nextCustomer(int me) {
		Agent agent = agent(me);
		for (Queue q : queues.values()) {
			if ((currentArea == -1 || q.area == currentArea) && !q.users.isEmpty() && agent.servingCustomer == -1) {
				agent.servingCustomer = q.users.remove(0);
				q.enqueued.remove(agent.servingCustomer);
				agent.serviceBegin = System.currentTimeMillis();
				agent.state = 2;
				core.objectEvent(TYPE_AGENT, me, 602, me, agent.servingCustomer);
				core.objectEvent(TYPE_AGENT, me, 601, agent.state, 0);
				core.objectEvent(TYPE_QUEUE, q.id, 501, 0, 0);
				return true;
			}
		}
		return false;
	}

	int getInt(int type, int id, int info) {
		load();
		int me = core.myUserId();
		Object v = values.get(type + ":" + id + ":" + info);
		if (v instanceof Integer) {
			return (Integer) v;
		}
		if (type == TYPE_AREA && areas.containsKey(id)) {
			Area a = areas.get(id);
			boolean meAgent = isAgent() && currentArea == id;
			int queuing = 0;
			int count = 0;
			for (Queue q : queues.values()) {
				if (q.area == id) {
					queuing += q.users.size();
					count++;
				}
			}
			switch (info) {
				case 401: return a.agents + (meAgent ? 1 : 0);
				case 402: return currentArea == id && !isAgent() ? 1 : 0;
				case 403: return queuing;
				case 404: return count;
				case 406: return a.idleAgents + (meAgent && agent(me).state == 1 ? 1 : 0);
				default: return 0;
			}
		}
		if (type == TYPE_QUEUE && queues.containsKey(id)) {
			Queue q = queues.get(id);
			int pos = q.users.indexOf(me);
			Long since = q.enqueued.get(me);
			switch (info) {
				case 502: return pos + 1;
				case 503: return since == null ? 0 : (int) ((System.currentTimeMillis() - since) / 1000);
				case 504: return q.users.size();
				case 508: {
					Area a = areas.get(q.area);
					int agents = Math.max(1, a == null ? 1 : a.agents);
					return (pos < 0 ? q.users.size() : pos) * q.serviceTime / agents;
				}
				default: return 0;
			}
		}
		if (type == TYPE_AGENT && id == me) {
			Agent agent = agent(me);
			switch (info) {
				case 603: return agent.servingCustomer == -1 ? 0 : (int) (agent.serviceBegin / 1000);
				case 604: return (int) agent.serviceTotal;
				case 605: return agent.servedCount;
				default: return 0;
			}
		}
		return 0;
	}

	String getString(int type, int id, int info) {
		load();
		Object v = values.get(type + ":" + id + ":" + info);
		if (v instanceof String) {
			return (String) v;
		}
		if (type == TYPE_AREA && areas.containsKey(id)) {
			Area a = areas.get(id);
			if (info == 407) {
				JSONArray agents = new JSONArray();
				if (isAgent() && currentArea == id) {
					agents.put(core.myUserId());
				}
				return agents.toString();
			}
			return info == 8 ? a.name : info == 11 ? a.desc : "";
		}
		if (type == TYPE_QUEUE && queues.containsKey(id)) {
			Queue q = queues.get(id);
			return info == 8 ? q.name : info == 11 ? q.desc : "";
		}
		return "";
	}

	int set(int type, int id, int info, Object value) {
		values.put(type + ":" + id + ":" + info, value);
		return 0;
	}

	/** All areas; the queues of the area entered, the only ones the server sends. */
	int[] idList(int type) {
		load();
		List<Integer> list = new ArrayList<>();
		if (type == TYPE_AREA) {
			list.addAll(areas.keySet());
		}
		for (Queue q : queues.values()) {
			if (type == TYPE_QUEUE && q.area == currentArea) {
				list.add(q.id);
			}
		}
		return list.stream().mapToInt(Integer::intValue).toArray();
	}
}

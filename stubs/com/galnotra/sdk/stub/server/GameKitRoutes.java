/*
 * Stand-in for the game-kit services of the SDK's backend: customer-service login and unread
 * replies (the red point), the file-upload service (an upload ticket, then the upload itself),
 * the forum's config and image upload, and the Lilith ids of Facebook friends. It answers from
 * what the request carries and what it holds: the sessions it opened, the tickets it issued, the
 * replies support left for a player, the forums set up for an env and the Facebook binds. It also
 * stands in for the few Graph API paths of Facebook the SDK reads (the user of a token and the
 * user's friends, a page at a time), from the Facebook users and friendships it holds.
 */
package com.galnotra.sdk.stub.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class GameKitRoutes {
    private final SdkServerStandIn server;
    private final AtomicInteger nextId = new AtomicInteger();

    /** session -> player uid */
    private final Map<String, String> pspSessions = new ConcurrentHashMap<>();
    /** player uid -> support replies the player has not read */
    private final Map<String, Integer> unread = new ConcurrentHashMap<>();
    /** upload key -> the uid it was issued for */
    private final Map<String, String> fauTickets = new ConcurrentHashMap<>();
    /** upload key -> what was uploaded */
    private final Map<String, String> fauFiles = new ConcurrentHashMap<>();
    /** forum env id -> its config */
    private final Map<String, JSONObject> forums = new ConcurrentHashMap<>();
    /** forum image uploads: name -> body */
    private final Map<String, String> forumImages = new ConcurrentHashMap<>();
    /** Facebook id -> Lilith uid */
    private final Map<String, Long> facebookBinds = new ConcurrentHashMap<>();
    /** Facebook token -> Facebook user id; Facebook user id -> user; user id -> friend ids */
    private final Map<String, String> facebookTokens = new ConcurrentHashMap<>();
    private final Map<String, JSONObject> facebookUsers = new ConcurrentHashMap<>();
    private final Map<String, List<String>> facebookFriends = new ConcurrentHashMap<>();

    GameKitRoutes(SdkServerStandIn server) {
        this.server = server;
        server.route("/api/psp/v1/login", request -> {
            String uid = request.param("app_uid");
            if (isEmpty(uid) || "0".equals(uid) || isEmpty(request.param("app_token")) || isEmpty(request.param("psp_app_id"))) {
                return SdkServerStandIn.error(20001001, "no player or psp app");
            }
            String session = "psp-" + nextId.incrementAndGet();
            pspSessions.put(session, uid);
            return SdkServerStandIn.ok(new JSONObject()
                    .put("session", session)
                    .put("page_url", server.url() + "/psp/page?psp_app_id=" + request.param("psp_app_id"))
                    .put("red_point_interval", 60));
        });
        server.route("/api/psp/v1/red_point", request -> {
            String uid = pspSessions.get(String.valueOf(request.param("session")));
            if (uid == null) {
                return SdkServerStandIn.error(20001002, "unknown session");
            }
            return SdkServerStandIn.ok(new JSONObject().put("unack_num", unread.getOrDefault(uid, 0)));
        });
        server.route("/fau/v1/upload_url", request -> {
            String uid = request.param("uid");
            String file = request.param("file");
            if (isEmpty(uid) || isEmpty(file)) {
                return SdkServerStandIn.error(70001001, "no uid or file");
            }
            String key = "sdk/" + request.param("region") + "/" + uid + "/" + file;
            fauTickets.put(key, uid);
            return SdkServerStandIn.ok(new JSONObject()
                    .put("url", server.url() + "/fau/v1/upload")
                    .put("fields", new JSONObject().put("key", key).put("env", String.valueOf(request.param("env"))))
                    .put("cdn", server.url() + "/cdn/" + key));
        });
        server.route("/fau/v1/upload", request -> {
            String key = multipartField(request.body, "key");
            if (key == null || !fauTickets.containsKey(key)) {
                throw new IllegalArgumentException("upload without a ticket");
            }
            fauFiles.put(key, multipartField(request.body, "file"));
            return SdkServerStandIn.ok(null);
        });
        server.route("/api/forum/v1/config", request -> {
            JSONObject forum = forums.get(String.valueOf(request.param("env_id")));
            return forum == null ? SdkServerStandIn.error(30001001, "no forum for env") : SdkServerStandIn.ok(forum);
        });
        server.route("/api/forum/v1/upload", request -> {
            String name = multipartFileName(request.body);
            if (name == null) {
                throw new IllegalArgumentException("no image");
            }
            String url = server.url() + "/forum/img/" + nextId.incrementAndGet() + "/" + name;
            forumImages.put(url, multipartField(request.body, "file"));
            return SdkServerStandIn.ok(new JSONObject().put("url", url));
        });
        graphRoutes(server);
        server.route("/v2/api/sdk/relation/get_ids_by_fbids", request -> {
            JSONObject ids = new JSONObject();
            String fbIds = request.param("fb_ids");
            if (!isEmpty(fbIds)) {
                for (String fbId : fbIds.split(",")) {
                    Long uid = facebookBinds.get(fbId);
                    if (uid != null) {
                        ids.put(fbId, uid.longValue());
                    }
                }
            }
            return SdkServerStandIn.ok(ids);
        });
    }

    private JSONObject graphError() throws Exception {
        return new JSONObject().put("error", new JSONObject().put("message", "Invalid OAuth access token").put("code", 190));
    }

    private void graphRoutes(SdkServerStandIn server) {
        server.route("/v2.8/me", request -> {
            String id = facebookTokens.get(String.valueOf(request.param("access_token")));
            if (id == null) {
                return graphError();
            }
            JSONObject user = facebookUsers.get(id);
            JSONObject answer = new JSONObject().put("id", id);
            for (String field : String.valueOf(request.param("fields")).split(",")) {
                if (user.has(field)) {
                    answer.put(field, user.get(field));
                }
            }
            return answer;
        });
        server.route("/v16.0/me/friends", request -> facebookFriendsPage(String.valueOf(request.param("access_token")),
                request.param("limit") == null ? 25 : Integer.parseInt(request.param("limit")),
                request.param("after") == null ? 0 : Integer.parseInt(request.param("after"))));
    }

    /** One page of the friends of the token's user, as Graph answers it, with the next page's url while there is one. */
    JSONObject facebookFriendsPage(String token, int limit, int after) throws Exception {
        String id = facebookTokens.get(token);
        if (id == null) {
            return graphError();
        }
        List<String> friends = facebookFriends.getOrDefault(id, new ArrayList<>());
        JSONArray data = new JSONArray();
        for (int i = after; i < Math.min(friends.size(), after + limit); i++) {
            JSONObject friend = facebookUsers.get(friends.get(i));
            data.put(new JSONObject().put("id", friends.get(i)).put("name", friend.optString("name"))
                    .put("email", friend.optString("email")).put("gender", friend.optString("gender")));
        }
        JSONObject answer = new JSONObject().put("data", data);
        if (after + limit < friends.size()) {
            answer.put("paging", new JSONObject().put("next", server.url() + "/v16.0/me/friends?access_token="
                    + token + "&limit=" + limit + "&after=" + (after + limit)));
        }
        return answer;
    }

    /** The Facebook user a token was issued to, or null for a token Facebook does not take. */
    String facebookUserOf(String token) {
        return token == null ? null : facebookTokens.get(token);
    }

    /** The Lilith uid that bound Facebook id fbId, or null. */
    Long facebookBind(String fbId) {
        return facebookBinds.get(fbId);
    }

    /** Facebook no longer takes token (it expired or was revoked). */
    public void expireFacebookToken(String token) {
        facebookTokens.remove(token);
    }

    /** A Facebook user signed in with token: {"id", "name", "email", "gender", "picture": {"data": {"url"}}}. */
    public void facebookUser(String token, JSONObject user) throws Exception {
        facebookUsers.put(user.getString("id"), user);
        if (token != null) {
            facebookTokens.put(token, user.getString("id"));
        }
    }

    /** Facebook friends of userId, by their ids (each a held user). */
    public void facebookFriends(String userId, String... friendIds) {
        facebookFriends.put(userId, new ArrayList<>(Arrays.asList(friendIds)));
    }

    /** Support replies to the player: count more messages the player has not read. */
    public void supportReplies(long appUid, int count) {
        unread.merge(String.valueOf(appUid), count, Integer::sum);
    }

    /** What was uploaded under the cdn address that the upload answered, or null. */
    public String uploadedFile(String cdnUrl) {
        String prefix = server.url() + "/cdn/";
        return cdnUrl != null && cdnUrl.startsWith(prefix) ? fauFiles.get(cdnUrl.substring(prefix.length())) : null;
    }

    /** Sets up the forum of an env: {"home_url", "page_url", "upload_url"}. */
    public void putForum(String envId, JSONObject config) {
        forums.put(envId, config);
    }

    /** What was uploaded as the forum image at url, or null. */
    public String forumImage(String url) {
        return forumImages.get(url);
    }

    /** A player who bound Facebook id fbId. */
    public void bindFacebook(String fbId, long appUid) {
        facebookBinds.put(fbId, appUid);
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    /** The value of a multipart form field (text, or a file's content as text). */
    static String multipartField(String body, String name) {
        int at = body.indexOf("name=\"" + name + "\"");
        if (at < 0) {
            return null;
        }
        int start = body.indexOf("\r\n\r\n", at);
        if (start < 0) {
            return null;
        }
        start += 4;
        int end = body.indexOf("\r\n--", start);
        return end < 0 ? null : body.substring(start, end);
    }

    static String multipartFileName(String body) {
        int at = body.indexOf("filename=\"");
        if (at < 0) {
            return null;
        }
        at += "filename=\"".length();
        int end = body.indexOf('"', at);
        return end < 0 ? null : body.substring(at, end);
    }
}

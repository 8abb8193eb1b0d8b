/*
 * Stand-in for the browser app's servers: the content side of BackendServer. News tabs, the news
 * feed and its pages, home icons, hot words, newspapers, weather, search suggestions, and the H5
 * pages, images and videos the app loads from its own hosts. Lists come from the seed files.
 */
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

import static stub.backend.BackendServer.data;
import static stub.backend.BackendServer.esc;
import static stub.backend.BackendServer.fail;
import static stub.backend.BackendServer.map;
import static stub.backend.BackendServer.result;
import static stub.backend.BackendServer.str;

class Content {
    /** Weather answers are checked against the app's R.string.success text. */
    static final String WEATHER_OK = "success";
    /** newsId = group * ID_BLOCK + number; pinned items count down from ID_BLOCK - 1. */
    private static final int ID_BLOCK = 1000;

    private final BackendServer mServer;
    private final JsonObject mTabs;
    private final JsonObject mNews;
    private final JsonObject mHome;
    private final JsonObject mPapers;
    private final JsonObject mWeather;
    private final Map<Integer, String> mFeedKind = new HashMap<>();
    private final int mFeedSize;
    private final int mPageSize;
    private final byte[] mImage;

    Content(BackendServer server) throws IOException {
        mServer = server;
        mTabs = server.seed("tabs.json");
        mNews = server.seed("news.json");
        mHome = server.seed("home.json");
        mPapers = server.seed("papers.json");
        mWeather = server.seed("weather.json");
        mTabs.remove("_note");
        mPapers.remove("_note");
        mFeedSize = mNews.get("feedSize").getAsInt();
        mPageSize = mNews.get("pageSize").getAsInt();
        for (JsonElement tab : mTabs.getAsJsonArray("foreign")) {
            mFeedKind.put(tab.getAsJsonObject().get("newsType").getAsInt(), "foreign");
        }
        for (Map.Entry<String, JsonElement> area : mPapers.entrySet()) {
            for (JsonElement paper : area.getValue().getAsJsonArray()) {
                mFeedKind.put(paper.getAsJsonObject().get("newsType").getAsInt(), "paper");
            }
        }
        for (JsonElement tab : mTabs.getAsJsonArray("paper")) {
            mFeedKind.put(tab.getAsJsonObject().get("newsType").getAsInt(), "paper");
        }
        BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 16; x++) {
            for (int y = 0; y < 16; y++) {
                image.setRGB(x, y, 0xB0BEC5);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        mImage = png.toByteArray();
        routes(server);
    }

    private void routes(BackendServer s) {
        s.route("GET", "newsTabs/queryAllList", r -> data(mTabs));
        s.route("GET", "navigation_icon/{grid}/list", r -> result(mHome.get(r.i("grid") == 0 ? "first" : "second")));
        s.route("GET", "app/hot_word", r -> result(mHome.get("hotWords")));
        s.route("GET", "news_top/{group}", r -> news(top(r.i("group")), mPageSize, 1));
        s.route("GET", "news/v2/{newsType}/{newsId}/comment_count",
                r -> data(map("commentCount", s.mAccounts.commentCount(r.l("newsId")), "newsId", r.l("newsId"))));
        s.route("GET", "news/answer/{newsType}/{newsId}/{answerId}/detail_url", r -> result(map("answerDetailUrl",
                str(mNews, "answerUrl").replace("{id}", r.p("newsId")).replace("{answer}", r.p("answerId")))));
        s.route("GET", "news/{newsId}/{newsType}/info", r -> {
            JsonObject item = item(r.l("newsId"));
            return item == null ? fail(1, "This news is no longer available") : data(item);
        });
        s.route("GET", "news/{group}/{newsId}/{direction}", r -> page(r.i("group"), r.l("newsId"), r.i("direction")));
        s.route("GET", "paper/{name}/search", r -> result(searchPapers(r.p("name"))));
        s.route("GET", "paper/{number}/{type}", r -> result(mPapers.has(r.p("number")) ? mPapers.get(r.p("number")) : new JsonArray()));
        s.route("GET", "video/auth/{newsId}", r -> data(map("fileUrl", s.getBaseUrl() + "video/" + r.p("newsId") + ".mp4?sign="
                + System.currentTimeMillis(), "videoUrl", s.getBaseUrl() + "video/" + r.p("newsId") + ".mp4", "authAccess", 0, "durationTime", 210)));

        s.route("POST", "restful/weather/browser/city/location", r -> location(r.obj()));
        s.route("POST", "restful/weather/browser/city/list", r -> map("message", WEATHER_OK, "data", findCities(r.obj())));
        s.route("POST", "restful/weather/browser/city/hot/list", r -> map("message", WEATHER_OK, "data", hotCities()));
        s.route("POST", "restful/weather/browser/city/weather/list", r -> map("message", WEATHER_OK, "data", weatherList(str(r.obj(), "ids"))));
        s.route("GET", "restful/weather/info", r -> {
            JsonObject city = city(r.p("cityid"));
            return city == null ? s.page("page.html", "title", "Weather", "htmlBody", "<p>No weather for this place.</p>")
                    : s.page("weather.html", weatherFields(city).toArray());
        });
        // The weather short link: the page of the city in cityIds (WeatherH5Adapter), else a plain page.
        s.route("GET", "ARNNR3aa", r -> city(r.p("cityIds")) == null ? BackendServer.html("<html><body>weather</body></html>")
                : s.page("weather.html", weatherFields(city(r.p("cityIds"))).toArray()));

        s.route("GET", "su", r -> suggest(r.p("wd")));
        s.route("GET", "osjson.aspx", r -> suggest(r.p("query")));

        s.route("GET", "news-web/detail.html", r -> detailPage(r.l("newsId")));
        s.route("GET", "news-web/reply.html", r -> s.mAccounts.replyPage(r.l("commentId")));
        s.route("GET", "news-web/answer.html", r -> s.page("page.html", "title", "Answer", "htmlBody", paragraphs()));
        s.route("GET", "news-web/ad.html", r -> s.page("page.html", "title", "Advertisement", "htmlBody", "<p>Thanks for your interest.</p>"));
        s.route("GET", "more/index.html", r -> s.page("more.html"));
        s.route("GET", "news-web-m/jiucuo.html", r -> s.page("jiucuo.html"));
        s.route("GET", "static/yhxy/yhxy.html", r -> s.page("page.html", "title", "User agreement", "htmlBody",
                "<p>This agreement covers your use of the browser and its news, weather and account services.</p>"
                        + "<p>We keep your account data to sync your bookmarks and favourites, and you can delete it at any time.</p>"));
        // Every name under img/ gets the same 16-by-16 flat grey PNG drawn in the constructor,
        // while a real image host serves the picture the name refers to.
        s.route("GET", "img/{name}", r -> new BackendServer.Page(200, "image/png", mImage));
        // Every video name gets 1024 zero bytes sent as video/mp4. These bytes are not a playable
        // MP4, unlike what a real video host returns.
        s.route("GET", "video/{name}", r -> new BackendServer.Page(200, "video/mp4", new byte[1024]));
    }

    // ---- news ----

    /** News: {success, code, message, result: {size (the page size), isEnd, data}}. */
    private static Map<String, Object> news(List<JsonObject> items, int size, int isEnd) {
        Map<String, Object> answer = BackendServer.ok("success");
        answer.put("result", map("size", size, "isEnd", isEnd, "data", items));
        return answer;
    }

    /** The row templates a group's feed cycles through. */
    private JsonArray rows(int group) {
        JsonObject feeds = mNews.getAsJsonObject("feeds");
        String key = feeds.has(String.valueOf(group)) ? String.valueOf(group) : mFeedKind.getOrDefault(group, "default");
        return feeds.getAsJsonArray(key);
    }

    /** Item number k of a group's feed (0 = newest), or a pinned item. */
    private JsonObject build(int group, long newsId, String template, int k, boolean top) {
        String text = mNews.getAsJsonObject("templates").get(template).toString().replace("{id}", String.valueOf(newsId));
        JsonObject item = new JsonParser().parse(text).getAsJsonObject();
        JsonArray titles = mNews.getAsJsonArray(template.equals("joke") ? "jokes" : "headlines");
        JsonArray sources = mNews.getAsJsonArray("sources");
        long now = System.currentTimeMillis();
        // Times are counted back from the moment of each request, 20 minutes per place in the
        // feed. Item k=3 is therefore always shown as an hour old, so the same item gets a new
        // time on every request, unlike a real feed where release times stay fixed.
        long time = now - k * 20 * 60 * 1000L;
        item.addProperty("newsId", newsId);
        item.addProperty("newsType", group);
        item.addProperty("title", titles.get((k + group * 7) % titles.size()).getAsString());
        item.addProperty("newsUrl", detailUrl(newsId));
        item.addProperty("shareUrl", detailUrl(newsId));
        item.addProperty("newsSource", sources.get((k + group) % sources.size()).getAsString());
        item.addProperty("serverTime", now);
        item.addProperty("displayTime", time);
        item.addProperty("newsReleaseTime", time);
        item.addProperty("addTime", time);
        item.addProperty("createTime", time);
        item.addProperty("commentCount", mServer.mAccounts.commentCount(newsId));
        item.addProperty("newsTop", top ? 1 : 0);
        return item;
    }

    String detailUrl(long newsId) {
        return mServer.getBaseUrl() + "news-web/detail.html?newsId=" + newsId + "&newsType=" + newsId / ID_BLOCK;
    }

    /** A group's whole feed, newest first: item k has newsId group * 1000 + feedSize - k. */
    private List<JsonObject> feed(int group) {
        JsonArray rows = rows(group);
        List<JsonObject> feed = new ArrayList<>();
        for (int k = 0; k < mFeedSize; k++) {
            feed.add(build(group, (long) group * ID_BLOCK + mFeedSize - k, rows.get(k % rows.size()).getAsString(), k, false));
        }
        return feed;
    }

    private List<JsonObject> top(int group) {
        List<JsonObject> top = new ArrayList<>();
        JsonArray rows = mNews.getAsJsonObject("top").getAsJsonArray(String.valueOf(group));
        for (int i = 0; rows != null && i < rows.size(); i++) {
            top.add(build(group, (long) group * ID_BLOCK + ID_BLOCK - 1 - i, rows.get(i).getAsString(), mFeedSize + i, true));
        }
        return top;
    }

    /**
     * A page of a feed. direction 0 (refresh): newsId 0 gives the newest page, otherwise the items
     * newer than newsId. direction 1 (load more): the items older than newsId. isEnd is 1 when the
     * page reaches the oldest item.
     */
    private Map<String, Object> page(int group, long newsId, int direction) {
        List<JsonObject> feed = feed(group);
        List<JsonObject> page = new ArrayList<>();
        for (JsonObject item : feed) {
            long id = item.get("newsId").getAsLong();
            if (page.size() < mPageSize && (newsId == 0 || (direction == 1 ? id < newsId : id > newsId))) {
                page.add(item);
            }
        }
        boolean end = direction == 1 || newsId == 0
                ? page.isEmpty() || page.get(page.size() - 1).get("newsId").equals(feed.get(feed.size() - 1).get("newsId"))
                : false;
        return news(page, mPageSize, end ? 1 : 0);
    }

    /** The item with this newsId (a feed item or a pinned one), or null. */
    JsonObject item(long newsId) {
        int group = (int) (newsId / ID_BLOCK);
        int number = (int) (newsId % ID_BLOCK);
        if (number > mFeedSize) {
            List<JsonObject> top = top(group);
            int index = ID_BLOCK - 1 - number;
            return index < top.size() ? top.get(index) : null;
        }
        int k = mFeedSize - number;
        return k >= 0 && k < mFeedSize ? feed(group).get(k) : null;
    }

    private String paragraphs() {
        StringBuilder html = new StringBuilder();
        for (JsonElement paragraph : mNews.getAsJsonArray("article")) {
            html.append("<p>").append(esc(paragraph.getAsString())).append("</p>");
        }
        return html.toString();
    }

    private Object detailPage(long newsId) throws IOException {
        JsonObject item = item(newsId);
        if (item == null) {
            return mServer.page("page.html", "title", "Not found", "htmlBody", "<p>This news is no longer available.</p>");
        }
        List<Accounts.Comment> comments = mServer.mAccounts.comments(newsId, 0);
        StringBuilder list = new StringBuilder();
        for (Accounts.Comment comment : comments) {
            list.append(mServer.mAccounts.commentHtml(comment, "reply"));
        }
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(item.get("displayTime").getAsLong()));
        return mServer.page("detail.html", "title", str(item, "title"), "source", str(item, "newsSource"), "time", time,
                "htmlBody", paragraphs(), "count", mServer.mAccounts.commentCount(newsId), "htmlComments", list.toString());
    }

    // ---- newspapers ----

    private List<JsonElement> searchPapers(String name) {
        List<JsonElement> found = new ArrayList<>();
        List<String> names = new ArrayList<>();
        for (Map.Entry<String, JsonElement> area : mPapers.entrySet()) {
            for (JsonElement paper : area.getValue().getAsJsonArray()) {
                String paperName = str(paper.getAsJsonObject(), "name");
                if (paperName.toLowerCase(Locale.ROOT).contains(name.trim().toLowerCase(Locale.ROOT)) && !names.contains(paperName)) {
                    names.add(paperName);
                    found.add(paper);
                }
            }
        }
        return found;
    }

    // ---- weather ----

    private JsonObject city(String id) {
        for (JsonElement city : mWeather.getAsJsonArray("cities")) {
            if (str(city.getAsJsonObject(), "id").equals(id)) {
                return city.getAsJsonObject();
            }
        }
        return null;
    }

    /** The weather of a place as the app's weather beans read it; "city" is the place's own name. */
    private List<Object> weatherFields(JsonObject city) {
        List<Object> fields = new ArrayList<>();
        for (String key : new String[]{"id", "aqi", "img", "quality", "temp", "temphigh", "templow", "weather"}) {
            fields.add(key);
            fields.add(str(city, key));
        }
        Date today = new Date();
        fields.add("city");
        fields.add(str(city, "name"));
        fields.add("date");
        fields.add(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(today));
        fields.add("week");
        fields.add(new SimpleDateFormat("EEEE", Locale.US).format(today));
        return fields;
    }

    private Map<String, Object> location(JsonObject request) {
        for (String level : new String[]{"district", "city", "province"}) {
            String name = str(request, level);
            for (JsonElement place : mWeather.getAsJsonArray("cities")) {
                if (!BackendServer.empty(name) && name.equalsIgnoreCase(str(place.getAsJsonObject(), "name"))) {
                    return map("message", WEATHER_OK, "data", map(weatherFields(place.getAsJsonObject()).toArray()));
                }
            }
        }
        return map("message", "No weather for this place", "data", null);
    }

    private List<Object> findCities(JsonObject request) {
        String keyword = str(request, "keyword");
        List<Object> found = new ArrayList<>();
        for (JsonElement place : mWeather.getAsJsonArray("cities")) {
            JsonObject city = place.getAsJsonObject();
            String text = (str(city, "name") + " " + str(city, "city") + " " + str(city, "province")).toLowerCase(Locale.ROOT);
            if (!BackendServer.empty(keyword) && text.contains(keyword.trim().toLowerCase(Locale.ROOT))) {
                found.add(map("id", str(city, "id"), "name", str(city, "name"), "city", str(city, "city"),
                        "province", str(city, "province"), "level", city.get("level").getAsInt()));
            }
        }
        return found;
    }

    private List<Object> hotCities() {
        List<Object> hot = new ArrayList<>();
        for (JsonElement id : mWeather.getAsJsonArray("hot")) {
            hot.add(map("id", id.getAsString(), "name", str(city(id.getAsString()), "name")));
        }
        return hot;
    }

    private List<Object> weatherList(String ids) {
        List<Object> list = new ArrayList<>();
        for (String id : (ids == null ? "" : ids).split(",")) {
            JsonObject city = city(id.trim());
            if (city != null) {
                list.add(map(weatherFields(city).toArray()));
            }
        }
        return list;
    }

    // ---- suggestions: ["typed", ["suggestion", ...]] ----

    /**
     * Phrases (suggestion words, hot words, headlines, place names) that hold every typed word
     * but the last, and a word starting with the last one.
     */
    private BackendServer.Page suggest(String typed) {
        List<String> phrases = new ArrayList<>();
        for (JsonElement word : mHome.getAsJsonArray("words")) {
            phrases.add(word.getAsString());
        }
        for (JsonElement word : mHome.getAsJsonArray("hotWords")) {
            phrases.add(str(word.getAsJsonObject(), "word"));
        }
        for (JsonElement headline : mNews.getAsJsonArray("headlines")) {
            phrases.add(headline.getAsString());
        }
        for (JsonElement city : mWeather.getAsJsonArray("cities")) {
            phrases.add(str(city.getAsJsonObject(), "name") + " weather");
        }
        String text = typed == null ? "" : typed.trim().toLowerCase(Locale.ROOT);
        String[] words = text.split("\\s+");
        JsonArray suggestions = new JsonArray();
        for (String phrase : phrases) {
            String lower = phrase.toLowerCase(Locale.ROOT);
            boolean match = !text.isEmpty();
            for (int i = 0; match && i < words.length - 1; i++) {
                match = lower.contains(words[i]);
            }
            boolean prefix = false;
            for (String word : lower.split("[^\\p{L}\\p{N}']+")) {
                prefix |= word.startsWith(words[words.length - 1]);
            }
            if (match && prefix && suggestions.size() < 10 && !suggestions.contains(new com.google.gson.JsonPrimitive(lower))) {
                suggestions.add(lower);
            }
        }
        JsonArray answer = new JsonArray();
        answer.add(typed == null ? "" : typed);
        answer.add(suggestions);
        return new BackendServer.Page(200, "text/javascript; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
    }
}

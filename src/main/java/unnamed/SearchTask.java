/*
 * Runs one network job per call off the UI thread, chosen by the second string parameter: scraping
 * site pages into the shared AppState track, set and artist lists; resolving a stream or download
 * link for one track; or calling the sync server to sign in, sign up, upload, fetch or delete
 * favourites and check for updates. onPreExecute shows a loading dialog, doInBackground hands the
 * parameters to request, and onPostExecute passes its result code to showResult. request returns
 * AppState.resultOk or AppState.resultError and puts any error text in AppState.message, which
 * showResult later shows. The session cookies saved by a page request are reused by a later stream
 * or download request.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Pair;

import hombre.tech.zvet.AppState;
import hombre.tech.zvet.Prefs;
import hombre.tech.zvet.R;
import hombre.tech.zvet.widgets.LoadingDialog;
import hombre.tech.zvet.zApplication;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.Connection;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;
import org.jsoup.select.Selector;

/**
 * The parameters are read by position: 0 is the request method, 1 the job type, 2 the page number,
 * 3 a query, id, path, URL or username, 4 a password and 5 a track index, "all" or a track id.
 */
public class SearchTask extends AsyncTask<String, Void, Integer> {
    /**
     * Used for string resources and preference keys in both the background and UI methods.
     */
    Context context;
    /**
     * The loading dialog and the error dialog are attached to this activity.
     */
    Activity activity;
    /**
     * Created once per task, so each run shows and dismisses its own dialog.
     */
    private final LoadingDialog loadingDialog;
    /**
     * Favourite count reported by the server for auth or signup; it stays 0 for other jobs and is
     * compared with the local favourites size in showResult.
     */
    private int count = 0 ;
    /**
     * Set in request on the worker thread and read in showResult on the UI thread; AsyncTask
     * orders these calls, so the value seen in showResult is the one request wrote. It stays "" if
     * request fails before reading params[1].
     */
    private String type = "";

    public SearchTask(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
        loadingDialog = new LoadingDialog(activity);
    }

    @Override
    protected Integer doInBackground(String... params) {
        // Runs on the background thread; all network I/O and AppState updates happen inside
        // request.
        return request(params);
    }

    @Override
    protected void onPostExecute(Integer result) {
        // Runs on the UI thread, so dialogs can be created and shown here.
        showResult(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // request repeats this check and returns a network error when offline, so no dialog is
        // shown for a task that will fail at once; showResult still calls dismiss either way.
        if (ConnectivityReceiver.isConnected()) {
            loadingDialog.show();
        }
    }

    // Sends a HEAD request; returns -1 when the request fails
    static                 int             getStatusCode(URL url   ) {
        // Stays -1 when openConnection or getResponseCode throws, so callers see -1 for failed
        // requests and a real HTTP code otherwise.
        int statusCode =                                    -1;
        java.net.HttpURLConnection connection =                null;

        try {
            connection =                                     (java.net.HttpURLConnection) url.openConnection();
            // HEAD fetches only the status and headers, so checking a song link does not download
            // the audio.
            connection.setRequestMethod(                               "HEAD");
            connection.getErrorStream();
            // getResponseCode sends the request and blocks until the status line arrives.
            statusCode =                                    connection.getResponseCode();

        } catch (IOException e) {
            e.printStackTrace();

        } finally {
            connection.disconnect();
        }

        return statusCode;
    }
    /**
     * Appends one PlaylistItem per set element to AppState.playlistItems without clearing the list
     * first, so several pages of sets build up in one list.
     */
    private static         void            parseMusicSets(Elements sets) {
        for (Element set : sets) {

            // Each field comes from a child element selected by its CSS class; a missing child
            // gives an empty string rather than an exception.
            String pageLink =                              Selector.select(".musicset-item__pic-link", set).attr("href");
            String setName =                               Selector.select(".musicset-item__link", set).text();
            String imageSrc =                              Selector.select(".musicset-item__pic-preview", set).attr("src");
            String details =                               Selector.select(".musicset-item__details", set).text();

            String imageLink= "https:".concat(String.valueOf(imageSrc));

            AppState.playlistItems.add(new PlaylistItem(pageLink, setName, imageLink, details));
        }
    }
    /**
     * Builds a Track from each element and sends it to the AppState list chosen by parentTask;
     * types other than the six handled ones parse but store nothing.
     */
    private static         void            parseTracks(Elements tracks, String parentTask) {

        if (parentTask.equalsIgnoreCase("search")) {
            // A search page with fewer than 20 tracks, none included, sets the state to -1, and 20
            // or more set it to 0; for example 7 tracks give -1 and 20 give 0.
            AppState.searchPageState = tracks.size() == 0 ? -1 : tracks.size() < 20 ? -1 : 0 ;
        }

        Track currentTrack =                                   null;
        String duration, trackKey, trackId, trackUrl,
                trackArtist, trackArtistUrl,
                trackTitle, trackTitleUrl;

        // The four data attributes sit on the track element itself, while artist and title come
        // from child nodes.
        for (Element track : tracks) {

            duration            =                       track.attr("data-duration");
            trackKey            =                       track.attr("data-dkey");
            trackId             =                       track.attr("data-id");
            trackUrl            =                       track.attr("data-url");
            // Each track must contain an artist node and a track-name node; otherwise first()
            // yields null and the resulting exception ends the whole request in its generic catch.
            trackArtist         =                       Selector.select(".musicset-track__artist", track).first().text();
            trackArtistUrl      =                       Selector.select("a", Selector.select(".musicset-track__artist", track).first()).attr("href");
            trackTitle          =                       Selector.select(".musicset-track__track-name", track).first().text();
            trackTitleUrl       =                       Selector.select("a", Selector.select(".musicset-track__track-name", track).first()).attr("href");

            // The lists are only appended to here; request clears searchTracks for the first
            // search or artist page, and the other lists are not cleared in this class.
            if (parentTask.equalsIgnoreCase("new")) {

                currentTrack    =                                   new Track(duration, trackKey, trackId, trackUrl, trackArtist, trackArtistUrl, trackTitle, trackTitleUrl);
                AppState.newTracks.add(currentTrack);

            } else if (parentTask.equalsIgnoreCase("top")) {

                currentTrack    =                                   new Track(duration, trackKey, trackId, trackUrl, trackArtist, trackArtistUrl, trackTitle, trackTitleUrl);
                AppState.topTracks.add(currentTrack);

            } else if (parentTask.equalsIgnoreCase("search") || parentTask.equalsIgnoreCase("artist")) {

                currentTrack    =                                   new Track(duration, trackKey, trackId, trackUrl, trackArtist, trackArtistUrl, trackTitle, trackTitleUrl);
                AppState.searchTracks.add(currentTrack);

            } else if (parentTask.equalsIgnoreCase("sets") || parentTask.equalsIgnoreCase("genres")) {

                currentTrack    =                                  new Track(duration, trackKey, trackId, trackUrl, trackArtist, trackArtistUrl, trackTitle, trackTitleUrl);
                AppState.setsTracks.add(currentTrack);
            }
        }
    }

    /**
     * Builds the URL for the job type, performs the HTTP exchange and writes the results into
     * AppState. Most cases break and return resultOk at the end, while stream, download and auth
     * return directly. Any exception becomes resultError with a message chosen by its type.
     */
    protected              Integer         request(String... params) {

        // Without a connection no parameter is read and the method goes straight to the
        // network-error message.
        if (ConnectivityReceiver.isConnected()) {

            try {

                // Too few parameters raise ArrayIndexOutOfBoundsException, which the generic catch
                // turns into resultError.
                String requestMethod =                                          params[0];
                type =                                                          params[1];
                String currentPage =                                            params[2];

                // Page URLs are built from this base; sync jobs use R.string.syncUrl instead.
                String baseURL =                                                context.getString(R.string.baseUrl);
                String requestUrl =                                             "";

                // No default branch: an unknown type does nothing and falls through to resultOk,
                // and "captcha" does the same.
                switch (type) {

                    case "musicset":
                                    // The query string ends with a fixed prefix plus a value from
                                    // zApplication.randomBetween, and the page number is passed
                                    // through as given.
                                    requestUrl =                                baseURL                                 + type.replace("//", "/") +
                                                                                "/more.html?page="                      +   currentPage +
                                                                                "&_=15148490"                           + zApplication.randomBetween(44577, 99892);

                                    // Jsoup sends a desktop browser user agent; get() both fetches
                                    // and parses, and it throws on HTTP error statuses.
                                    Document setsDocument =                       org.jsoup.Jsoup.connect(                                           requestUrl)
                                            .userAgent(                         "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/63.0.3239.84 Safari/537.36")
                                            .get();
                                    // An empty page gives the blank-page error instead of an empty
                                    // list of sets.
                                    if (!(setsDocument == null) && setsDocument.hasText()) {       parseMusicSets(             Selector.select(".musicset-list__item", setsDocument));

                                    } else {                                AppState.message =                       context.getString(R.string.error_blankPage);   return AppState.resultError;
                                    }
                                    break;

                    case "new":
                    case "top":
                    case "search":
                    case "sets":
                    case "genres":
                    case "artist":

                                    // The if/else chain selects one URL form per type; new and top
                                    // share the paged more.html form used for sets.
                                    if (type.equalsIgnoreCase("new")              ||
                                        type.equalsIgnoreCase("top")) requestUrl =  baseURL                                      + type.replace("//", "/") +
                                                                                    "/more.html?page="                           +   currentPage         +
                                                                                    "&_=15148990"                                + zApplication.randomBetween(44577, 99892);   else

                                    if (type.equalsIgnoreCase("search"))          {  requestUrl =             baseURL + "search.html?query_search=" +                       params[3];
                                        // Integer.valueOf throws on a non-numeric page, which ends
                                        // in the generic catch. Page 1 or lower clears the
                                        // previous results; a later page appends "&page=N" and
                                        // keeps them, so paging accumulates.
                                        if                 (Integer.valueOf(currentPage) <= 1) AppState.searchTracks.clear();
                                        else if            (Integer.valueOf(currentPage) >  1) requestUrl = requestUrl + "&page="        + currentPage;

                                    } else if (type.equalsIgnoreCase("artist"))   {

                                        String requestPart =                                                                                         params[3];
                                        // With sort "popular" and page 2, "artist/12" becomes
                                        // "artist/12-popular-2.html"; with that sort on page 1 it
                                        // becomes "artist/12-popular.html"; with no sort on page 3
                                        // it becomes "artist/12?page=3".
                                        if                  (AppState.artistSort.length() > 0 && 
                                                             Integer.valueOf(currentPage)  > 1) requestPart = requestPart + "-" + AppState.artistSort + "-" + currentPage + ".html"; else if 
                                                            (AppState.artistSort.length() > 0) requestPart = requestPart + "-" + AppState.artistSort +                        ".html"; else if 
                                                            (Integer.valueOf(currentPage) > 1) requestPart = requestPart + "?page="                   +                               currentPage;

                                        // As for search, only the first page clears searchTracks,
                                        // which artist results share.
                                        if                      (Integer.valueOf(currentPage) <=1) AppState.searchTracks.clear();
                                        // Doubled slashes inside the path are collapsed before the
                                        // base URL is prefixed.
                                        requestUrl =                baseURL + requestPart.replace("//", "/");

                                    } else if (type.equalsIgnoreCase("sets"))     {
                                        // For sets, params[3] is already a full URL and the page
                                        // number is ignored.
                                        requestUrl =                                                                                                 params[3];
                                    } else if (type.equalsIgnoreCase("genres"))   {

                                        // Page "1" maps to "/index.html" and any other text to
                                        // "/index_N.html"; for example "3" gives "/index_3.html",
                                        // and "01" gives "/index_01.html" because the match is
                                        // textual.
                                        requestUrl =                                                                                                AppState.setsUrl + (currentPage.equalsIgnoreCase("1")   ?
                                                                                    "/index.html"                                                                               :
                                                                                    "/index_" + currentPage + ".html");

                                    }
                                    // defining variables ----------------------------------------------------------------------------------------------------------------------------------------
                                    Connection.Response pageResponse =              null;
                                    // Both stay null unless the method is GET, so any other method
                                    // reaches the blank-page error below.
                                    Document    pageDocument =                        null;
                                    Elements    tracks;

                                    // requesting page content -----------------------------------------------------------------------------------------------------------------------------------
                                    if (requestMethod.equalsIgnoreCase("GET")) {
                                        // Execute is used instead of get so the Response stays
                                        // available for reading cookies after parsing; ".net//" is
                                        // collapsed in case the base URL and path both add a
                                        // slash.
                                        pageResponse =   org.jsoup.Jsoup.connect(requestUrl.replace(".net//",".net/"))
                                                .method( Connection.Method.GET)
                                                .userAgent("Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/63.0.3239.84 Safari/537.36")
                                                .execute();
                                        pageDocument =            pageResponse.parse();
                                    }
                                    // checking whether the content was parsed properly ----------------------------------------------------------------------------------------------------
                                    if (pageDocument == null || !pageDocument.hasText()) {
                                        // Returning here leaves pairList and the track lists
                                        // untouched.
                                        AppState.message = context.getString(R.string.error_blankPage);
                                        return AppState.resultError;
                                    }
                                    // storing the session cookies, in place of an earlier page's ------------------------------------------------------------------------------------------
                                    AppState.pairList =                         new java.util.ArrayList<>();
                                    // jsoup returns null for a cookie the response did not set,
                                    // and that null is stored in the pair as is.
                                    AppState.pairList.add(                      Pair.create("dlses",                    pageResponse.cookie("dlses")));
                                    AppState.pairList.add(                      Pair.create("znbdc",                    pageResponse.cookie("znbdc")));
                                    AppState.pairList.add(                      Pair.create("euid",                     pageResponse.cookie("euid")));
                                    AppState.pairList.add(                      Pair.create("route",                    pageResponse.cookie("route")));
                                    AppState.pairList.add(                      Pair.create("SUB",                      pageResponse.cookie("SUB")));
                                    AppState.pairList.add(                      Pair.create("adBoxTimerFirst",          pageResponse.cookie("adBoxTimerFirst")));
                                    AppState.pairList.add(                      Pair.create("setSpa",                   pageResponse.cookie("setSpa")));
                                    // parsing tracks & populating the track lists ---------------------------------------------------------------------------------------------------------
                                    if (type.equalsIgnoreCase("sets"))          AppState.setsPoster =                               Selector.select(".block__image img", pageDocument).attr("src");

                                    // Each type narrows the selection to its own container so
                                    // tracks from other page sections are not collected.
                                    if (type.equalsIgnoreCase("search"))        tracks =                                            Selector.select(".search-page__tracks", pageDocument).select(".musicset-track");
                                    else if (type.equalsIgnoreCase("artist")) { AppState.artistImageUrl =                                                      Selector.select("img[itemprop]", pageDocument).attr("src");
                                                                                // These blocks are removed from the parsed document
                                                                                // before the track selection below runs on it.
                                                                                Selector.select(".artist__descrtiption", pageDocument).remove();
                                                                                Selector.select(".artist-page__similar", pageDocument).remove();
                                                tracks =                                                                                                    Selector.select(".musicset-track-list__items", pageDocument).select(".musicset-track");

                                                // The number of pager links on the artist page is
                                                // stored for the caller's paging.
                                                AppState.artistPageCount =                                                                                  Selector.select(".pager__page", pageDocument).size();
                                    } else                                      tracks =                                            Selector.select(".musicset-track", pageDocument);
                                                                                                                                                                                // parseTracks also updates searchPageState, but only
                                                                                                                                                                                // for the search type.
                                                                                                                                                                                parseTracks(    tracks,                     type);

                                    if (type.equalsIgnoreCase("search")) {

                                        // The artist list is rebuilt from scratch on every search
                                        // page, including later pages, unlike searchTracks.
                                        AppState.artists.clear();

                                        String authorPage, authorName, authorImage;

                                        // The name comes from the preview image's alt text, and
                                        // the image and page link from its src and the link's
                                        // href.
                                        for (Element artistItem : Selector.select(".artist-item__pic", pageDocument)) {

                                            authorName =                            Selector.select(".artist-item__pic-preview", artistItem).attr("alt");
                                            authorPage =                            Selector.select(".artist-item__pic-link",    artistItem).attr("href");
                                            authorImage =                           Selector.select(".artist-item__pic-preview", artistItem).attr("src");

                                            Artist artist =                       new Artist(authorPage, authorName, authorImage);

                                            AppState.artists.add(artist);
                                        }
                                    }
                                    break;

                    case "captcha":

                                    break;

                    // Both types resolve a track id to a direct song URL in two JSON requests,
                    // check it with HEAD, then store it as streamUrl or downloadUrl.
                    case "stream":
                    case "download":

                                    // This player endpoint is called with the cookies saved by the
                                    // last page request; params[3] is the track id.
                                    URL url =                                       new URL(context.getString(R.string.baseUrl) + "player/external/track/" + params[3]);              HttpURLConnection urlConnection =                                           (HttpURLConnection) url.openConnection();

                                    // Each pair becomes "name=value;", so two pairs give
                                    // "a=1;b=2;"; an empty pairList gives an empty Cookie header.
                                    StringBuilder cookiesTemp =                     new StringBuilder();
                                    for                                             (Pair<String, String> cookiesTempPair : AppState.pairList) {
                                        cookiesTemp.append(                         cookiesTempPair.first).append("=").append(cookiesTempPair.second).append(";");
                                    }
                                    // The browser user agent and the cookies make the request
                                    // match the earlier page session.
                                    urlConnection.addRequestProperty(               "Cookie",               cookiesTemp.toString());
                                    urlConnection.addRequestProperty(               "User-Agent",           "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/63.0.3239.84 Safari/537.36");
                                    urlConnection.setConnectTimeout(                5000);
                                    urlConnection.setReadTimeout(                   10000);

                                    // getInputStream throws FileNotFoundException on a 404, which
                                    // becomes the file-not-found message.
                                    BufferedReader reader =                         new BufferedReader(             new InputStreamReader(urlConnection.getInputStream()));                             StringBuilder sb =      new StringBuilder();                        String line =     null;
                                    while ((line =      reader.readLine()) != null) {
                                            sb.append(  line);
                                    }
                                    reader.close();

                                    // Cleared before parsing, so a failure after this point leaves
                                    // no stale stream URL.
                                    AppState.streamUrl =                 "";

                                    // The body must be a JSON array; only its first element is
                                    // used, and an empty array throws JSONException, handled by
                                    // the generic catch.
                                    JSONArray jSONArray =                           new JSONArray(sb.toString());
                                    JSONObject jSONObject =                         jSONArray.getJSONObject(                        0);
                                    String cdnUrl =                                 jSONObject.getString(                           "cdnUrl");
                                    String size =                                   jSONObject.getString(                           "size");
                                    String bitrate =                                jSONObject.getString(                           "bitrate");
                                    String image =                                  "";

                                    // The 250x250 image is preferred, then 100x100; with neither,
                                    // image stays "" and the poster becomes just "https:".
                                    if      (jSONObject.has("imageUrl250x250")) {   image =            jSONObject.getString(                   "imageUrl250x250");
                                    } else if (jSONObject.has("imageUrl100x100")) { image =            jSONObject.getString(                   "imageUrl100x100");
                                    }

                                    // cdnUrl is a path on the base host; doubled slashes are
                                    // collapsed both in the path and where it joins the base.
                                    url =                                           new URL((context.getString(R.string.baseUrl) + cdnUrl.replace("//", "/")).replace(".net//",".net/"));
                                    urlConnection =                                 (HttpURLConnection) url.openConnection();
                                    urlConnection.addRequestProperty(               "User-Agent",           "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/63.0.3239.84 Safari/537.36");
                                    urlConnection.setConnectTimeout(                5000);
                                    urlConnection.setReadTimeout(                   10000);

                                    // The second response is a single JSON object whose "url"
                                    // field is the playable song link.
                                    reader =                                        new BufferedReader(             new InputStreamReader(urlConnection.getInputStream()));                             sb =      new StringBuilder();                        line =       null;
                                    while               ((line =      reader.readLine()) != null) {
                                        sb.append(        line);
                                    }
                                    reader.close();
                                    JSONObject songJson =                        new JSONObject(sb.toString());
                                    String songUrl =                                songJson.getString("url");

                                    URL songStatusUrl =                                 new URL(songUrl);
                                    // A failed check yields -1, which is not 423, so the link is
                                    // still accepted.
                                    int songStatus =                        getStatusCode(songStatusUrl);
                                    // Cleared before the 423 check, so playback state is reset
                                    // even when this request fails.
                                    AppState.isPlaying =                            false;

                                    // Status 423 from the song host sets a fixed message and
                                    // returns an error before either URL field is written.
                                    if (songStatus == 423) {
                                        AppState.message =                          "Доступ для Вашей страны закрыт. Используйте VPN.";
                                        return AppState.resultError;
                                    }

                                    // download leaves streamUrl as the "" set above and writes
                                    // downloadUrl only.
                                    if (type.equalsIgnoreCase("stream"))            { AppState.streamUrl =           songUrl;
                                    } else if (type.equalsIgnoreCase("download"))   { AppState.downloadUrl =           songUrl;
                                    }

                                    // The poster preference defaults to true when unset;
                                    // bitrateInfo is written for every stream whatever the
                                    // preference.
                                    if (type.equalsIgnoreCase("stream"))            { if (Prefs.getBoolean(context.getString(R.string.pref_poster), true)) {

                                        if               (image.contains("http:")   ||
                                                          image.contains("https:"))
                                                                                            AppState.posterUrl =           image;
                                        else                                                AppState.posterUrl =           "https:".concat(String.valueOf(image));
                                                        }                                       AppState.bitrateInfo =            bitrate + " kbps, " + size + " MB";
                                    }
                                    // Only the second connection is disconnected here.
                                    urlConnection.disconnect();

                                    // Returns directly, so stream and download bypass the shared
                                    // resultOk at the end of the method.
                                    return AppState.resultOk;

                    // Uploads favourites to the sync server: params[5] is an index into
                    // favouriteTracks or "all", in any letter case.
                    case "put":
                                    String putUsername =                            params[3];
                                    String putPassword =                            params[4];
                                    String putTracks;
                                    // A non-numeric value throws NumberFormatException and an
                                    // out-of-range index throws IndexOutOfBoundsException; both
                                    // end in the generic catch.
                                    if             (!params[5].equalsIgnoreCase("all")) {
                                        int putCurrentTrack  =                      Integer.parseInt(params[5]);

                                        // One track is sent as a single JSON object, and "all"
                                        // sends the whole list as a JSON array.
                                        Track putTrack =                            AppState.favouriteTracks.get(putCurrentTrack);

                                        com.google.gson.Gson gson =                 new com.google.gson.Gson();
                                        putTracks =                                 gson.toJson(putTrack);
                                    } else {
                                        putTracks =                                 new com.google.gson.Gson().toJson(AppState.favouriteTracks);
                                    }

                                    // Username and password go into the URL path, with a trailing
                                    // "/0/" where delete puts a track id.
                                    String putUrl =                                 context.getString(R.string.syncUrl)             +
                                                                                    "zv/"                                           +
                                                                                    type                                            + "/"   +
                                                                                    putUsername                                     + "/"   +
                                                                                    putPassword                                     + "/0/";
                                    url =                                           new URL(putUrl);

                                    // POST with output enabled carries the JSON body, and the JSON
                                    // content type tells the server how to read it.
                                    HttpURLConnection conn =                        (HttpURLConnection)         url.openConnection();   conn.setRequestMethod("POST");
                                    conn.                                           setRequestProperty(         "Content-Type",         "application/json;charset=UTF-8");
                                    conn.                                           setRequestProperty(         "Accept",               "application/json");
                                    conn.                                           setDoOutput(                true);                  conn.setDoInput(    true);

                                    // The body is written as UTF-8 to match the charset in the
                                    // Content-Type header.
                                    BufferedWriter output =                         new BufferedWriter(new OutputStreamWriter(          conn.getOutputStream(), "UTF-8"));
                                    output.write(putTracks);
                                    output.flush();
                                    output.close();

                                    // Reading the response waits for the server to finish; the
                                    // body is discarded, but error statuses still throw here.
                                    reader =                                        new BufferedReader(             new InputStreamReader(conn.getInputStream()));                             sb =      new StringBuilder();                        line =        null;
                                    while                   ((line =      reader.readLine()) != null) {
                                        sb.append(            line);
                                    }
                                    reader.close();
                                    conn.disconnect();
                                    break;

                    // Both types call the same endpoint; only the path segment and the password
                    // form differ.
                    case "auth":
                    case "signup":

                                    String authSyncUsername =                       params[3];
                                    // sign-up sends the password's hash code instead of the plain text
                                    String authSyncPassword =                       String.valueOf(type.equalsIgnoreCase("auth") ? params[4] : params[4].hashCode());

                                    // For example, signup with password "abc" sends "96354", the
                                    // value of "abc".hashCode(), while auth sends "abc" unchanged.
                                    String authUrlString =                          context.getString(R.string.syncUrl) + "zv/" + type + "/" + authSyncUsername + "/" + authSyncPassword + "/0/";

                                    URL authUrl =                                   new URL(authUrlString);
                                    HttpURLConnection authUrlConnection =           (HttpURLConnection) authUrl.openConnection();
                                    authUrlConnection.addRequestProperty(           "User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/63.0.3239.84 Safari/537.36");
                                    authUrlConnection.setConnectTimeout(            5000);
                                    authUrlConnection.setReadTimeout(               10000);

                                    reader =                                        new BufferedReader(                             new InputStreamReader(authUrlConnection.getInputStream()));
                                    sb =                                            new StringBuilder();

                                    line =                                          null;
                                    while                           ((line = reader.readLine()) != null) {
                                        sb.append(                                  line);
                                    }
                                    reader.close();
                                    authUrlConnection.disconnect();

                                    // The server replies with a JSON object holding result,
                                    // caption and count; a missing key throws JSONException.
                                    JSONObject response =                           new JSONObject(sb.toString());
                                    String result =                                 response.getString(         "result");
                                    String caption =                                response.getString(         "caption");
                                    // Kept in the field so showResult can offer a sync when the
                                    // server count differs from the local one.
                                    count =                                         response.getInt(            "count");

                                    // On an error result the caption text becomes the message, but
                                    // showResult shows no error dialog for these two types.
                                    if                              (result.equalsIgnoreCase("error")) {
                                        AppState.loggedIn =                         false;
                                        AppState.message =                          caption;

                                        return AppState.resultError;

                                    } else {
                                        // On success the sent credentials are saved, so after
                                        // signup the saved password is the hash string, not the
                                        // typed text.
                                        AppState.loggedIn =                         true;

                                        Prefs.setString(   context.getString(R.string.pref_username), authSyncUsername);
                                        Prefs.setString(   context.getString(R.string.pref_password), authSyncPassword);

                                        AppState.message =                          caption;

                                        return AppState.resultOk;
                                    }
                    // Downloads the user's favourites as a JSON array and appends every entry
                    // whose track_id zApplication.isFavourite does not report as already stored.
                    case "get":

                                    String getUsername =                            params[3];
                                    String getPassword =                            params[4];

                                    String getUrlString =                           context.getString(R.string.syncUrl)     +
                                                                                    "zv/"                                   +
                                                                                    type                                    + "/"   +
                                                                                    getUsername                             + "/"   +
                                                                                    getPassword                             + "/0/";
                                    url =                                           new URL(getUrlString);                  urlConnection =                                         (HttpURLConnection) url.openConnection();
                                    urlConnection.addRequestProperty(               "User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/63.0.3239.84 Safari/537.36");
                                    urlConnection.setConnectTimeout(                5000);
                                    urlConnection.setReadTimeout(                   10000);

                                    reader =                                        new BufferedReader(             new InputStreamReader(urlConnection.getInputStream()));
                                    sb =                                            new StringBuilder();
                                    line =                                          null;
                                    while                           ((line      =   reader.readLine()) != null) {
                                            sb.append(                              line);
                                    }
                                    reader.close();
                                    urlConnection.disconnect();

                                    // Every element must carry all eight string keys; a missing
                                    // key throws and stops the loop, keeping the tracks added
                                    // before it.
                                    JSONArray jSONArrayGet =                     new JSONArray(sb.toString());

                                    JSONObject jSONObjectGet;
                                    for (int i = 0; i < jSONArrayGet.length(); i++) {
                                        jSONObjectGet =                             jSONArrayGet.getJSONObject(i);

                                        // Existing favourites are kept and not updated from the
                                        // server copy.
                                        if (!zApplication.isFavourite(              jSONObjectGet.getString(    "track_id"))) {
                                            AppState.favouriteTracks.add(new Track(     jSONObjectGet.getString(    "duration"),
                                                                                    jSONObjectGet.getString(    "track_key"),
                                                                                    jSONObjectGet.getString(    "track_id"),
                                                                                    jSONObjectGet.getString(    "url"),
                                                                                    jSONObjectGet.getString(    "artist"),
                                                                                    jSONObjectGet.getString(    "artistUrl"),
                                                                                    jSONObjectGet.getString(    "title"),
                                                                                    jSONObjectGet.getString(    "titleUrl")));
                                        }
                                    }
                                    break;

                    // Asks the server to remove one favourite; the track id replaces the "0"
                    // segment used by the other sync calls.
                    case "delete":

                                    String deleteUsername =                         params[3];
                                    String deletePassword =                         params[4];
                                    String deleteTrackId =                          params[5];

                                    // The local favourites list is not changed here, and the
                                    // response body is read and discarded.
                                    String deleteUrlString =                        context.getString(R.string.syncUrl) + "zv/" + type + "/" + deleteUsername + "/" + deletePassword + "/" + deleteTrackId + "/";

                                    url =                                           new URL(deleteUrlString);
                                    urlConnection =                                 (HttpURLConnection) url.openConnection();
                                    urlConnection.addRequestProperty(               "User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/63.0.3239.84 Safari/537.36");
                                    urlConnection.setConnectTimeout(                5000);
                                    urlConnection.setReadTimeout(                   10000);

                                    // Reading the stream makes the call wait for the server's
                                    // reply and surfaces HTTP errors as exceptions.
                                    reader =                                        new BufferedReader(             new InputStreamReader(urlConnection.getInputStream()));
                                    sb =                                            new StringBuilder();

                                    line =                                          null;

                                    while                           ((line      =   reader.readLine()) != null) {
                                            sb.append(                              line);
                                    }
                                    reader.close();
                                    urlConnection.disconnect();
                                    break;
                    // Queries the update endpoint; type is "check", so the path ends
                    // "zvet/update/check/".
                    case "check":

                                    // This path uses the "zvet" prefix instead of the "zv" used by
                                    // the sync calls.
                                    String urlString =                              context.getString(R.string.syncUrl) + "zvet/update/" + type + "/";

                                    url =                                           new URL(urlString);
                                    urlConnection =                                 (HttpURLConnection)         url.openConnection();
                                    urlConnection.addRequestProperty(               "User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/63.0.3239.84 Safari/537.36");
                                    urlConnection.setConnectTimeout(                5000);
                                    urlConnection.setReadTimeout(                   10000);

                                    reader =                                        new BufferedReader(             new InputStreamReader(urlConnection.getInputStream()));
                                    sb =                                            new StringBuilder();
                                    line =                                          null;

                                    while                           ((line      =   reader.readLine()) != null) {
                                            sb.append(                              line);
                                    }
                                    reader.close();
                                    urlConnection.disconnect();

                                    // Only caption is used; it must hold the latest version code
                                    // as an integer.
                                    response =                                      new JSONObject(sb.toString());
                                    result =                                        response.getString(         "result");
                                    caption =                                       response.getString(         "caption");

                                    // For example, caption "42" with a local version code of 40
                                    // sets updateAvailable to true; a non-numeric caption throws
                                    // before latestVersion is set.
                                    AppState.updateAvailable =                      Integer.valueOf(caption) > zApplication.getVersionCode();

                                    // Stored as the raw server text, which is only written after
                                    // the comparison has succeeded.
                                    AppState.latestVersion =                                                    caption;

                                    break;
                }
            }
            catch (UnknownHostException exception) {            exception.printStackTrace();
                                    // These catch clauses must stay before catch (Exception),
                                    // since each type is an IOException subclass and Java rejects
                                    // a subclass catch placed after its superclass.
                                    AppState.message =          context.getString(R.string.hosterror);
                                    return AppState.resultError;
            }
            catch (FileNotFoundException exception) {           exception.printStackTrace();
                                    // HttpURLConnection throws this from getInputStream on a 404
                                    // status.
                                    AppState.message =          context.getString(R.string.filenotfound);
                                    return AppState.resultError;
            }
            catch (SocketTimeoutException exception) {
                                    // Caused by the 5000 ms connect or 10000 ms read limits, or by
                                    // jsoup's own timeout; no stack trace is printed for this one.
                                    AppState.message =          context.getString(R.string.timeout);
                                    return AppState.resultError;
            }
            catch (Exception exception) {                       exception.printStackTrace();
                                    // getMessage can be null, so AppState.message may be null when
                                    // the error dialog is built.
                                    AppState.message =          exception.getMessage();
                                    return AppState.resultError;
            }
                                    // Reached by every case that breaks, including captcha and
                                    // unknown types.
                                    return AppState.resultOk;

        } else {
                                    // The offline message is set without touching any list or
                                    // cookie.
                                    AppState.message =          context.getString(R.string.networkerror);
                                    return AppState.resultError;
        }
    }
    /**
     * Runs on the UI thread and uses the result together with the type and count fields left by
     * request.
     */
    protected void         showResult(Integer result     ) {
        // Dismissed first, so the loading dialog never stays on screen behind a result dialog.
        loadingDialog.dismiss();

        // Auth and signup errors are left to the caller, which reads AppState.message itself;
        // every other failure shows the message in a dialog.
        if       (result ==           AppState.resultError && !type.equalsIgnoreCase("auth") && !type.equalsIgnoreCase("signup")) {

            // The icon colour follows the dark-theme preference, and ErrorDialogListener gets this
            // task.
            DialogBuilder dialogBuilder =                                   new DialogBuilder(activity)
                        .setMessage(AppState.message)
                        .setIcon(R.drawable.pdlg_icon_info, (Prefs.isDarkTheme() ? R.color.bottomBar_Dark : R.color.bottomBar), new ErrorDialogListener(this));
                                                                        dialogBuilder.show();

        } else if (result.intValue() == AppState.resultOk && type.equalsIgnoreCase("auth") && count != AppState.favouriteTracks.size() && zApplication.canSync()) {

            // Offered only after a successful auth when canSync allows it and the counts differ;
            // for example, 12 tracks on the server and 10 locally trigger the question, and signup
            // never does.
            DialogBuilder dialogBuilder =                                   new DialogBuilder(context).setMessage(context.getString(R.string.syncQuestion))
                        .setIcon(R.drawable.pdlg_icon_info, (Prefs.isDarkTheme() ||  Prefs.isDarkTheme() ? R.color.bottomBar_Dark : R.color.bottomBar), new SyncQuestionListener(this));

                                                                             // Both buttons get the dialog builder so their
                                                                             // listeners can act on this dialog as well as the
                                                                             // task.
                                                                             dialogBuilder.addButton(context.getString(R.string.dosync), R.color.white, (Prefs.isDarkTheme() ? R.color.bottomBar_Dark : R.color.bottomBar), new SyncConfirmListener(this, dialogBuilder));

                                                                             // The cancel button uses the same colours as the
                                                                             // sync button and its own listener.
                                                                             dialogBuilder.addButton(context.getString(R.string.cancel), R.color.white, (Prefs.isDarkTheme() ? R.color.bottomBar_Dark : R.color.bottomBar), new SyncCancelListener(this, dialogBuilder));

                                                                             dialogBuilder.show();
        }
    }
}

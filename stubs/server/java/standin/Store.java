// Stand-in for the music site and the account server (not the real service), used by the tests and
// the start command: the in-memory store, loaded from stubs/server/data/store.json; accounts and
// favourites change in memory only, so every run starts from the data file.
package standin;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Store {
    static final class Artist   { int id; String name, about; final List<Integer> similar = new ArrayList<>(); }
    static final class Track    { int id, plays, seconds; Artist artist; String title, added, key; boolean blocked;
                                  final List<String> genres = new ArrayList<>(); }
    static final class MusicSet { int id; String title; final List<Track> tracks = new ArrayList<>(); }
    static final class Account  { String hash; final List<Map<String, String>> favourites = new ArrayList<>(); }

    /** Keys of a favourite as the app's Track serialises them (put) and stores them. */
    static final String[] TRACK_KEYS = {"id", "key", "duration", "url", "artist", "artistUrl", "title", "titleUrl"};

    final Map<Integer, Artist>   artists  = new LinkedHashMap<>();
    final Map<Integer, Track>    tracks   = new LinkedHashMap<>();
    final Map<Integer, MusicSet> sets     = new LinkedHashMap<>();
    final Map<String, String>    genres   = new LinkedHashMap<>();
    final Map<String, Account>   accounts = new LinkedHashMap<>();
    final int latestVersion;

    @SuppressWarnings("unchecked")
    Store(String text) {
        Map<String, Object> root = (Map<String, Object>) parse(text);
        latestVersion = num(root.get("latestVersionCode"));
        ((Map<String, Object>) root.get("genres")).forEach((k, v) -> genres.put(k, (String) v));
        for (Object o : list(root.get("artists"))) {
            Map<String, Object> m = (Map<String, Object>) o;
            Artist a = new Artist();
            a.id = num(m.get("id")); a.name = (String) m.get("name"); a.about = (String) m.get("about");
            for (Object s : list(m.get("similar"))) a.similar.add(num(s));
            artists.put(a.id, a);
        }
        for (Object o : list(root.get("tracks"))) {
            Map<String, Object> m = (Map<String, Object>) o;
            Track t = new Track();
            t.id = num(m.get("id")); t.artist = artists.get(num(m.get("artist"))); t.title = (String) m.get("title");
            t.added = (String) m.get("added"); t.plays = num(m.get("plays")); t.blocked = Boolean.TRUE.equals(m.get("blocked"));
            t.seconds = 2 + t.id % 2;                                       // length of the generated audio
            t.key = String.format("%08x", (t.id * 2654435761L) & 0xffffffffL);
            for (Object g : list(m.get("genres"))) t.genres.add((String) g);
            tracks.put(t.id, t);
        }
        for (Object o : list(root.get("sets"))) {
            Map<String, Object> m = (Map<String, Object>) o;
            MusicSet s = new MusicSet();
            s.id = num(m.get("id")); s.title = (String) m.get("title");
            for (Object id : list(m.get("tracks"))) s.tracks.add(tracks.get(num(id)));
            sets.put(s.id, s);
        }
        for (Object o : list(root.get("accounts"))) {
            Map<String, Object> m = (Map<String, Object>) o;
            Account a = new Account();
            a.hash = String.valueOf(((String) m.get("password")).hashCode());   // what the app sends
            for (Object id : list(m.get("favourites"))) a.favourites.add(favourite(tracks.get(num(id))));
            accounts.put((String) m.get("user"), a);
        }
    }

    /** A catalogue track as the app's Track object (all values strings). */
    static Map<String, String> favourite(Track t) {
        String[] v = {"" + t.id, t.key, "" + t.seconds, "track/" + t.id, t.artist.name, "artist/" + t.artist.id, t.title, "track/" + t.id};
        Map<String, String> m = new LinkedHashMap<>();
        for (int i = 0; i < v.length; i++) m.put(TRACK_KEYS[i], v[i]);
        return m;
    }

    static int num(Object o)                { return ((Number) o).intValue(); }
    @SuppressWarnings("unchecked")
    static List<Object> list(Object o)      { return o == null ? List.of() : (List<Object>) o; }

    /** Minimal JSON reader: objects → LinkedHashMap, arrays → ArrayList, numbers → BigDecimal. */
    static Object parse(String s) {
        int[] at = {0};
        Object v = value(s, at);
        if (skip(s, at) < s.length()) throw new IllegalArgumentException("trailing text at " + at[0]);
        return v;
    }

    private static int skip(String s, int[] at) {
        while (at[0] < s.length() && Character.isWhitespace(s.charAt(at[0]))) at[0]++;
        return at[0];
    }

    private static boolean eat(String s, int[] at, char c) {
        if (skip(s, at) < s.length() && s.charAt(at[0]) == c) { at[0]++; return true; }
        return false;
    }

    private static void expect(String s, int[] at, char c) {
        if (!eat(s, at, c)) throw new IllegalArgumentException("'" + c + "' expected at " + at[0]);
    }

    private static Object value(String s, int[] at) {
        if (skip(s, at) >= s.length()) throw new IllegalArgumentException("unexpected end");
        char c = s.charAt(at[0]);
        if (eat(s, at, '{')) {
            Map<String, Object> m = new LinkedHashMap<>();
            if (eat(s, at, '}')) return m;
            do { skip(s, at); String k = (String) value(s, at); expect(s, at, ':'); m.put(k, value(s, at)); } while (eat(s, at, ','));
            expect(s, at, '}');
            return m;
        }
        if (eat(s, at, '[')) {
            List<Object> l = new ArrayList<>();
            if (eat(s, at, ']')) return l;
            do l.add(value(s, at)); while (eat(s, at, ','));
            expect(s, at, ']');
            return l;
        }
        if (c == '"') {
            StringBuilder b = new StringBuilder();
            for (at[0]++; s.charAt(at[0]) != '"'; at[0]++) {
                char d = s.charAt(at[0]);
                if (d != '\\') { b.append(d); continue; }
                d = s.charAt(++at[0]);
                if (d == 'u') { b.append((char) Integer.parseInt(s.substring(at[0] + 1, at[0] + 5), 16)); at[0] += 4; }
                else b.append(d == 'n' ? '\n' : d == 't' ? '\t' : d == 'r' ? '\r' : d == 'b' ? '\b' : d == 'f' ? '\f' : d);
            }
            at[0]++;
            return b.toString();
        }
        int start = at[0];
        while (at[0] < s.length() && "+-.0123456789eEtrufalsn".indexOf(s.charAt(at[0])) >= 0) at[0]++;
        String lit = s.substring(start, at[0]);
        switch (lit) {
            case "true":  return Boolean.TRUE;
            case "false": return Boolean.FALSE;
            case "null":  return null;
            default:      return new BigDecimal(lit);
        }
    }
}

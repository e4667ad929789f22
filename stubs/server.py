#!/usr/bin/env python3
# Stand-in server for the app's sources, config and payment service, for runs and tests on this
# machine. Start it with `python3 stubs/server.py [port]` (default 8765, binds 127.0.0.1) and run
# the app with -Dzenveno.server=http://127.0.0.1:8765: every request then arrives here with its
# path and query kept and the original host in the X-Original-Host header. All answers are built
# from the small made-up catalogue in stubs/data/catalogue.json; the video and poster are
# stubs/data/sample.mp4 and stubs/data/poster.jpg.
import base64
import html
import json
import os
import re
import sys
import time
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, unquote_plus, urlsplit

DATA = os.path.join(os.path.dirname(os.path.abspath(__file__)), "data")
CAT = json.load(open(os.path.join(DATA, "catalogue.json"), encoding="utf-8"))
ANIME = CAT["anime"]
GENRES = {g["id"]: g["name"] for g in CAT["genres"]}
DAYS = ["senin", "selasa", "rabu", "kamis", "jumat", "sabtu", "minggu"]
VIDEO = "http://media.stub/video/sample.mp4"
SOURCES = ["samehadaku", "otakudesu", "anoboy"]
ORDERS = {}  # uniqueAmount counter per device


def by_slug(slug):
    slug = slug.strip("/").split(":")[-1]
    return next((a for a in ANIME if slug in (a["slug"], a["num"])), None)


def ep_slug(a, n):
    return "%s-episode-%d" % (a["slug"], n)


def find_episode(slug):
    m = re.match(r"^(.*)-episode-(\d+)$", slug.strip("/").split(":")[-1])
    a = by_slug(m.group(1)) if m else None
    return (a, int(m.group(2))) if a and 1 <= int(m.group(2)) <= a["episodes"] else (None, 0)


def search(q):
    q = (q or "").strip().lower()
    return [a for a in ANIME if q and q in a["title"].lower()]


def pick(q, status=None, genre=None):
    items = ANIME
    if status:
        items = [a for a in items if a["status"].lower() == status]
    if genre:
        items = [a for a in items if genre in a["genres"]]
    return items


def esc(s):
    return html.escape(str(s), quote=True)


def page(title, body):
    return ('<!DOCTYPE html><html><head><meta charset="utf-8"><title>%s</title>'
            '<meta property="og:title" content="%s"></head><body>%s</body></html>'
            % (esc(title), esc(title), body))


def img(host, a):
    return "http://%s/wp-content/uploads/%s.jpg" % (host, a["slug"])


# ---------------------------------------------------------------- remote config and payment

def config():
    return {
        "version": 1, "apiBase": "https://config-api.example", "enabled": True,
        "minVersionCode": 1, "blockedVersionCodes": [], "latestVersionCode": 1,
        "latestVersionName": "1.0.0", "apkUrl": "", "changelog": "", "noticeMessage": "",
        "servers": [{"id": s, "label": s.capitalize(), "baseUrl": "http://%s.stub/" % s,
                     "fallbacks": [], "enabled": True} for s in SOURCES],
        "donation": {"enabled": True, "message": "Dukung aplikasi ini (server uji lokal).",
                     "packages": [{"cups": 1, "label": "1 Kopi", "amount": 5000, "durationDays": 30, "badge": ""},
                                  {"cups": 2, "label": "2 Kopi", "amount": 12000, "durationDays": 90, "badge": "Hemat 20%"}]},
        "donor": {"active": False, "expiresAt": 0},
    }


def qris(merchant, amount, order_id):
    # Made-up payload in the TLV style of a QRIS string; it is not a real payment code.
    def tlv(tag, val):
        return "%s%02d%s" % (tag, len(val), val)
    body = (tlv("00", "01") + tlv("01", "12") + tlv("26", tlv("00", "ID.STUB.LOCAL") + tlv("01", order_id))
            + tlv("52", "0000") + tlv("53", "360") + tlv("54", str(amount)) + tlv("58", "ID")
            + tlv("59", merchant) + tlv("60", "LOCAL") + "6304")
    crc = 0xFFFF
    for ch in body.encode():
        crc ^= ch << 8
        for _ in range(8):
            crc = ((crc << 1) ^ 0x1021 if crc & 0x8000 else crc << 1) & 0xFFFF
    return body + "%04X" % crc


def donation_create(body):
    try:
        req = json.loads(body or b"{}")
    except ValueError:
        req = {}
    device = str(req.get("deviceCode", ""))
    amount = int(req.get("amount", 5000) or 5000)
    days = int(req.get("durationDays", 30) or 30)
    ORDERS[device] = ORDERS.get(device, 0) % 998 + 1
    unique = amount + ORDERS[device]
    merchant = "ZENVENO STUB"
    return {"alreadyDonor": False, "deviceCode": device, "baseAmount": amount, "uniqueAmount": unique,
            "durationDays": days, "qrisPayload": qris(merchant, unique, "%s-%d" % (device or "dev", unique)),
            "merchantName": merchant, "expiresAt": int(time.time() * 1000) + 15 * 60 * 1000}


# ---------------------------------------------------------------- Samehadaku

def same_card(host, a, extra=""):
    genres = "".join('<a href="/genre/%s">%s</a>' % (g, GENRES[g]) for g in a["genres"])
    return ('<div class="animepost"><div class="animposx"><a href="/anime/%s" title="%s">'
            '<img src="%s" alt="%s"><div class="data"><div class="title">%s</div><div class="type">%s</div>'
            '</div><div class="score">%s</div></a><div class="genres">%s</div>%s</div></div>'
            % (a["slug"], esc(a["title"]), img(host, a), esc(a["title"]), esc(a["title"]), a["type"], a["score"], genres,
               extra))


def samehadaku(host, path, q):
    if path == "" and q.get("s"):
        return page("Search", '<div class="relat">%s</div>' % "".join(same_card(host, a) for a in search(q["s"])))
    if path == "":
        lis = "".join('<li itemscope itemtype="http://schema.org/CreativeWork"><div class="thumb"><img src="%s"></div>'
                      '<h2 class="entry-title"><a href="/anime/%s" title="%s">%s</a></h2><span>Episode %d</span>'
                      '<span>Released on: Hari ini</span></li>'
                      % (img(host, a), a["slug"], esc(a["title"]), esc(a["title"]), a["episodes"]) for a in ANIME)
        return page("Samehadaku stub", '<div class="post-show"><ul>%s</ul></div>' % lis)
    if path.startswith("daftar-anime-2"):
        if "/page/" in path:
            return page("Daftar Anime", '<div class="relat"></div>')
        st = {"currently airing": "ongoing", "finished airing": "completed"}.get(q.get("status", "").lower())
        items = pick(None, st, q.get("genre[]"))
        if q.get("title"):
            items = search(q["title"])
        genres = "".join('<li><a href="/genre/%s">%s</a></li>' % (g, n) for g, n in GENRES.items())
        return page("Daftar Anime", '<ul class="genres">%s</ul><div class="relat">%s</div>'
                    % (genres if not q else "", "".join(same_card(host, a) for a in items)))
    if path == "jadwal-rilis":
        return page("Jadwal Rilis", "".join(
            '<div class="result-schedule"><h3>%s</h3>%s</div>' % (d.capitalize(), "".join(
                same_card(host, a, '<a class="ltseps" href="#">20:00</a>')
                for a in ANIME if a["day"] == d)) for d in DAYS))
    if path.startswith("anime/"):
        a = by_slug(path[6:])
        if not a:
            return None
        rows = "".join('<div class="border-b"><span>%s</span><span>%s</span></div>' % (k, v) for k, v in
                       [("Japanese", a["japanese"]), ("Status", a["status"]), ("Type", a["type"]),
                        ("Source", "Original"), ("Duration", a["duration"]), ("Released", a["year"]),
                        ("Studio", a["studio"])])
        genres = "".join('<a href="/genre/%s">%s</a>' % (g, GENRES[g]) for g in a["genres"])
        eps = "".join('<li><a href="http://%s/%s">%s Episode %d</a><span class="text-xs">Hari ini</span></li>'
                      % (host, ep_slug(a, n), esc(a["title"]), n) for n in range(a["episodes"], 0, -1))
        return page(a["title"], '<h1 class="entry-title">%s</h1><img class="anmsa" src="/x.jpg"><img src="%s">'
                    '<div class="entry-content"><p>%s</p></div><span itemprop="ratingValue">%s</span>%s'
                    '<div class="genre-info">%s</div><div class="lstepsiode"><ul>%s</ul></div>'
                    % (esc(a["title"]), img(host, a), esc(a["synopsis"]), a["score"], rows, genres, eps))
    a, n = find_episode(path)
    if a:
        return page("%s Episode %d" % (a["title"], n), '<h1 class="entry-title">%s Episode %d</h1>'
                    '<iframe src="https://filedon.co/embed/%s"></iframe>' % (esc(a["title"]), n, ep_slug(a, n).replace("-", "")))
    return None


# ---------------------------------------------------------------- Otakudesu

def otaku_li(host, a):
    return ('<li><div class="detpost"><div class="epz">Episode %d</div><div class="epztipe">%s</div>'
            '<div class="newnime">Hari ini</div><div class="thumb"><a href="http://%s/anime/%s"><div class="thumbz">'
            '<img src="%s"><h2 class="jdlflm">%s</h2></div></a></div></div></li>'
            % (a["episodes"], a["day"].capitalize() if a["status"] == "Ongoing" else a["score"], host, a["slug"],
               img(host, a), esc(a["title"])))


def otakudesu(host, path, q, method):
    if path == "wp-admin/admin-ajax.php" and method == "POST":
        frame = '<iframe src="http://embed.stub/embed/otakudesu"></iframe>'
        return {"data": base64.b64encode(frame.encode()).decode()}
    if path == "":
        lists = [pick(None, "ongoing"), pick(None, "completed")]
        return page("Otakudesu stub", "".join('<div class="venz"><ul>%s</ul></div>'
                                              % "".join(otaku_li(host, a) for a in l) for l in lists))
    m = re.match(r"^(ongoing|complete)-anime(?:/page/(\d+))?$", path)
    if m:
        items = pick(None, "ongoing" if m.group(1) == "ongoing" else "completed") if not m.group(2) else []
        return page("List", '<div class="venz"><ul>%s</ul></div>' % "".join(otaku_li(host, a) for a in items))
    if path == "genre-list":
        return page("Genre", '<ul class="genres"><li>%s</li></ul>' % "".join(
            '<a href="http://%s/genres/%s/">%s</a>' % (host, g, n) for g, n in GENRES.items()))
    m = re.match(r"^genres/([^/]+)(?:/page/(\d+))?$", path)
    if m:
        items = pick(None, genre=m.group(1)) if not m.group(2) else []
        return page("Genre", '<div class="page">%s</div>' % "".join(
            '<div class="col-md-4"><div class="col-anime"><div class="col-anime-title"><a href="/anime/%s/">%s</a></div>'
            '<div class="col-anime-studio">%s</div><div class="col-anime-eps">%d Eps</div>'
            '<div class="col-anime-rating">%s</div><div class="col-anime-genre">%s</div>'
            '<div class="col-anime-cover"><img src="%s"></div><div class="col-anime-date">%s</div></div></div>'
            % (a["slug"], esc(a["title"]), a["studio"], a["episodes"], a["score"],
               "".join('<a href="/genres/%s/">%s</a>' % (g, GENRES[g]) for g in a["genres"]), img(host, a), a["year"])
            for a in items))
    if path == "jadwal-rilis":
        return page("Jadwal", '<div class="kgjdwl321">%s</div>' % "".join(
            '<div class="kglist321"><h2>%s</h2><ul>%s</ul></div>' % (d.capitalize(), "".join(
                '<li><a href="http://%s/anime/%s/">%s</a></li>' % (host, a["slug"], esc(a["title"]))
                for a in ANIME if a["day"] == d)) for d in DAYS))
    if path.startswith("anime/"):
        a = by_slug(path[6:])
        if not a:
            return None
        info = [("Judul", a["title"]), ("Japanese", a["japanese"]), ("Skor", a["score"]), ("Produser", "Stub"),
                ("Tipe", a["type"]), ("Status", a["status"]), ("Total Episode", a["episodes"]),
                ("Durasi", a["duration"]), ("Tanggal Rilis", a["year"]), ("Studio", a["studio"])]
        spans = "".join("<p><span><b>%s</b>: %s</span></p>" % (k, esc(v)) for k, v in info)
        spans += "<p><span><b>Genre</b>: %s</span></p>" % ", ".join(
            '<a href="/genres/%s/">%s</a>' % (g, GENRES[g]) for g in a["genres"])
        eps = "".join('<li><span><a href="http://%s/episode/%s/">%s Episode %d</a></span><span class="zeebr">Hari ini</span></li>'
                      % (host, ep_slug(a, n), esc(a["title"]), n) for n in range(a["episodes"], 0, -1))
        return page(a["title"], '<div class="venser"><div class="fotoanime"><img src="%s"><div class="infozin">'
                    '<div class="infozingle">%s</div></div><div class="sinopc"><p>%s</p></div></div>'
                    '<div class="episodelist"><ul>%s</ul></div></div>' % (img(host, a), spans, esc(a["synopsis"]), eps))
    if path.startswith("episode/"):
        a, n = find_episode(path[8:])
        if not a:
            return None
        content = base64.b64encode(json.dumps({"id": int(a["num"]), "i": n, "q": "480p"}).encode()).decode()
        mirrors = "".join('<ul class="m%s"><li><a href="#" data-content="%s">vidhide</a></li></ul>' % (qq, content)
                          for qq in ("360p", "480p", "720p"))
        return page("%s Episode %d" % (a["title"], n), '<div class="venutama"><h1 class="posttl">%s Episode %d</h1>'
                    '<div id="lightsVideo"><div id="embed_holder"><div id="pembed">'
                    '<iframe src="http://embed.stub/embed/%s"></iframe></div></div></div>'
                    '<div class="mirrorstream">%s</div></div>' % (esc(a["title"]), n, ep_slug(a, n), mirrors))
    query = q.get("s") or path.split("&")[0]
    items = search(query)
    return page("Search", '<ul class="chivsrc">%s</ul>' % "".join(
        '<li><img src="%s"><h2><a href="http://%s/anime/%s/">%s</a></h2><div class="set"><b>Genres</b> : %s</div>'
        '<div class="set"><b>Status</b> : %s</div><div class="set"><b>Rating</b> : %s</div></li>'
        % (img(host, a), host, a["slug"], esc(a["title"]), ", ".join(
            '<a href="/genres/%s/">%s</a>' % (g, GENRES[g]) for g in a["genres"]), a["status"], a["score"])
        for a in items))


# ---------------------------------------------------------------- Anoboy

def anoboy_bs(host, a):
    return ('<article class="bs"><div class="bsx"><a href="http://%s/anime/%s/" title="%s"><div class="limit">'
            '<div class="typez">%s</div><img src="%s"></div><div class="tt">%s<h2>%s</h2></div>'
            '<div class="epx">Episode %d</div></a></div></article>'
            % (host, a["slug"], esc(a["title"]), a["type"], img(host, a), esc(a["title"]), esc(a["title"]), a["episodes"]))


def anoboy_card(host, href, title, a, extra=""):
    return ('<a class="abch-card%s" href="http://%s/%s" title="%s"><img src="%s"><div class="abch-title">%s</div>'
            '<div class="abch-time">Hari ini</div></a>' % (extra, host, href, esc(title), img(host, a), esc(title)))


def anoboy(host, path, q):
    if path == "" and not q:
        eps = "".join(anoboy_card(host, ep_slug(a, a["episodes"]), "%s Episode %d" % (a["title"], a["episodes"]), a,
                                  " abch-episode") for a in ANIME)
        series = "".join(anoboy_card(host, "anime/%s/" % a["slug"], a["title"], a) for a in ANIME)
        return page("Anoboy stub", '<div class="abch-grid">%s</div><div class="abch-grid">%s</div>' % (eps, series))
    if path == "anime":
        pg = int(q.get("page", "1") or 1)
        items = pick(None, q.get("status"), q.get("genre[]")) if pg <= 1 else []
        genres = "".join('<input type="checkbox" name="genre[]" id="genre-%s" value="%s"><label for="genre-%s">%s</label>'
                         % (g, g, g, n) for g, n in GENRES.items())
        return page("Anime", '<form class="filters">%s</form><div class="listupd">%s</div>'
                    % (genres, "".join(anoboy_bs(host, a) for a in items)))
    if path == "schedule":
        return page("Jadwal", "".join('<section class="abep-information"><h2>%s</h2><ul class="abmenu-names">%s</ul></section>'
                                      % (d.capitalize(), "".join('<li><a href="http://%s/anime/%s/">%s</a></li>'
                                                                 % (host, a["slug"], esc(a["title"]))
                                                                 for a in ANIME if a["day"] == d)) for d in DAYS))
    if path.startswith("anime/"):
        a = by_slug(path[6:])
        if not a:
            return None
        rows = "".join("<tr><th>%s</th><td>%s</td></tr>" % (k, v) for k, v in
                       [("Status", a["status"]), ("Studio", a["studio"]), ("Tipe", a["type"]), ("Rilis", a["year"]),
                        ("Genre", ", ".join('<a href="/anime/?genre[]=%s">%s</a>' % (g, GENRES[g]) for g in a["genres"]))])
        eps = "".join(anoboy_card(host, ep_slug(a, n), "Episode %d" % n, a, " abch-episode")
                      for n in range(a["episodes"], 0, -1))
        return page(a["title"], '<section class="abep-information"><h1>%s</h1><p><strong>Skor</strong> %s</p>'
                    '<table>%s</table></section><div class="entry-content"><p>%s</p></div><div class="abseries-grid">%s</div>'
                    % (esc(a["title"]), a["score"], rows, esc(a["synopsis"]), eps))
    a, n = find_episode(path)
    if a:
        token = base64.urlsafe_b64encode(ep_slug(a, n).encode()).decode().rstrip("=")
        return page("%s Episode %d" % (a["title"], n), '<h1>%s Episode %d</h1><iframe src="https://www.blogger.com/video.g?token=%s">'
                    '</iframe><div class="abep-download-row"><strong>480p</strong></div>' % (esc(a["title"]), n, token))
    items = search(q.get("s") or unquote_plus(path))
    return page("Search", '<div class="absearch-grid">%s</div>' % "".join(
        anoboy_card(host, "anime/%s/" % a["slug"], a["title"], a) for a in items))


# ---------------------------------------------------------------- HTTP handler

class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"

    def log_message(self, *args):
        pass

    def send(self, code, body, ctype="application/json; charset=utf-8", extra=None):
        if isinstance(body, (dict, list)):
            body = json.dumps(body, ensure_ascii=False)
        elif isinstance(body, str) and ctype.startswith("application/json"):
            ctype = "text/html; charset=utf-8"
        if isinstance(body, str):
            body = body.encode("utf-8")
        self.send_response(code)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(body)))
        for k, v in (extra or {}).items():
            self.send_header(k, v)
        self.end_headers()
        if self.command != "HEAD":
            self.wfile.write(body)

    def send_file(self, name, ctype):
        data = open(os.path.join(DATA, name), "rb").read()
        rng = re.match(r"bytes=(\d*)-(\d*)", self.headers.get("Range", ""))
        if not rng or not (rng.group(1) or rng.group(2)):
            return self.send(200, data, ctype, {"Accept-Ranges": "bytes"})
        if rng.group(1):
            start = int(rng.group(1))
            end = min(int(rng.group(2)) if rng.group(2) else len(data) - 1, len(data) - 1)
        else:
            start, end = max(0, len(data) - int(rng.group(2))), len(data) - 1
        if start >= len(data):
            return self.send(416, b"", ctype, {"Content-Range": "bytes */%d" % len(data)})
        self.send(206, data[start:end + 1], ctype,
                  {"Accept-Ranges": "bytes", "Content-Range": "bytes %d-%d/%d" % (start, end, len(data))})

    def do_HEAD(self):
        self.do_GET()

    def do_POST(self):
        self.do_GET()

    def do_GET(self):
        host = (self.headers.get("X-Original-Host") or "").lower()
        url = urlsplit(self.path)
        path = unquote_plus(url.path).strip("/")
        q = {k: v[0] for k, v in parse_qs(url.query, keep_blank_values=True).items()}
        length = int(self.headers.get("Content-Length") or 0)
        body = self.rfile.read(length) if length else b""
        sys.stderr.write("%s /%s host=%s\n" % (self.command, url.path.lstrip("/") + ("?" + url.query if url.query else ""),
                                              host or "-"))
        try:
            result = self.route(host, path, q, body)
        except Exception as e:  # a broken route answers 500 instead of dropping the connection
            sys.stderr.write("  error: %r\n" % e)
            return self.send(500, {"error": str(e)})
        if result is None:
            return self.send(404, {"error": "not found", "path": url.path})
        if result is not True:
            self.send(200, result)

    def route(self, host, path, q, body):
        if path.endswith(".mp4") or path == "videoplayback":
            return self.send_file("sample.mp4", "video/mp4") or True
        if path.endswith(".apk"):
            # An update file that is large enough but is no package, so the updater's checks refuse it.
            return self.send(200, b"PK" + bytes(600 * 1024), "application/vnd.android.package-archive") or True
        if path.endswith((".jpg", ".jpeg", ".png", ".webp")):
            return self.send_file("poster.jpg", "image/jpeg") or True
        if path == "api/auranime/config":
            return config()
        if path == "api/auranime/donation/create" and self.command == "POST":
            return donation_create(body)
        if path == "api/auranime/donation/status":
            return {"paid": False, "expiresAt": 0}
        if "raw.githubusercontent.com" in host:
            return None  # the encrypted config backup is not served
        if "anilist" in host:
            return {"data": {"Media": {"idMal": 90001}}}
        if "jikan" in host:
            return {"data": [{"mal_id": 90001}]}
        if "aniskip" in host or path.startswith("v2/skip-times"):
            return {"found": True, "statusCode": 200, "message": "ok", "results": [
                {"interval": {"startTime": 10.0, "endTime": 95.0}, "skipType": "op", "skipId": "stub-op",
                 "episodeLength": 1440.0}]}
        if "filedon" in host:
            props = json.dumps({"props": {"url": VIDEO}})
            return page("Filedon", '<div id="app" data-page="%s"></div>' % esc(props))
        if "blogger.com" in host:
            return page("Blogger", '<script>var VIDEO_CONFIG = {"streams":[{"format_id":18,"play_url":'
                                   '"https://rr1---sn-stub.googlevideo.com/videoplayback?itag=18&mime=video/mp4&id=stub"}]};</script>')
        if host.startswith("embed.") or path.startswith("embed/"):
            return page("Embed", '<video controls><source src="%s" type="video/mp4"></video>' % VIDEO)
        if "samehadaku" in host:
            return samehadaku(host, path, q)
        if "otakudesu" in host:
            return otakudesu(host, path, q, self.command)
        if "anoboy" in host:
            return anoboy(host, path, q)
        return None


def main():
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8765
    server = ThreadingHTTPServer(("127.0.0.1", port), Handler)
    sys.stderr.write("stub server on http://127.0.0.1:%d\n" % port)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass


if __name__ == "__main__":
    main()

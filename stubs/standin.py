#!/usr/bin/env python3
"""Stand-in for the app's backend (the real one cannot be reached here): serves every request the app makes,
over HTTPS on 127.0.0.1:443, from in-memory state seeded from stubs/seed.json.

Start it (as root, from any folder) with:  python3 stubs/standin.py
At start it makes, if missing, stubs/run/{key.pem,cert.pem} (self-signed, for every app host) and
stubs/run/trust.p12 (a PKCS12 trust store holding only that certificate, password "changeit"), and always
rewrites stubs/run/hosts (for -Djdk.net.hosts.file=...). It prints "standin ready on 127.0.0.1:443" once
listening. Standard library only. State is lost when it stops.
"""
import datetime, hashlib, json, os, re, secrets, signal, socket, ssl, string, struct, subprocess, sys, threading, zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, unquote, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
RUN = os.path.join(HERE, "run")
HOSTS = ("offers-app.example api.offers.example app.example slider.example notifications.example "
         "push.example api.samplemedia.example app.service.example").split()
AMENITIES = ("bakery brunch buffet groups halal kids livee outc outh outs parking pet smokein smokeout smokesh sports "
             "playarea takeaway valet wheelch wifi byappon cofrie faciin faciout refresh certi feonly maonly agerest "
             "avia boating dessafari extremes fishing golf heighrest holiprog actin playin motors actout playout racqs "
             "teams themep waterp waters pickdrop delivery").split()
FILTER_ALIASES = {"pets": "pet"}       # filter field (lower-cased) -> flag key, where they differ
DELIVERY_PIN = "8365"
LOCK = threading.RLock()
S = {}                                 # the whole state; see load_state()

# ---------------------------------------------------------------- files: certificate, trust store, hosts
def prepare_files():
    os.makedirs(RUN, exist_ok=True)
    key, cert, trust = (os.path.join(RUN, n) for n in ("key.pem", "cert.pem", "trust.p12"))
    if not (os.path.exists(key) and os.path.exists(cert)):
        san = "subjectAltName=" + ",".join(["DNS:" + h for h in HOSTS] + ["DNS:localhost", "IP:127.0.0.1"])
        subprocess.run(["openssl", "req", "-x509", "-newkey", "rsa:2048", "-nodes", "-days", "3650",
                        "-subj", "/CN=offers-app.example", "-addext", san, "-keyout", key, "-out", cert],
                       check=True, stdout=subprocess.DEVNULL, stderr=subprocess.DEVNULL)
        if os.path.exists(trust):
            os.remove(trust)           # it held the old certificate
    if not os.path.exists(trust):
        subprocess.run(["keytool", "-importcert", "-noprompt", "-alias", "standin", "-file", cert,
                        "-storetype", "PKCS12", "-keystore", trust, "-storepass", "changeit"],
                       check=True, stdout=subprocess.DEVNULL, stderr=subprocess.DEVNULL)
    with open(os.path.join(RUN, "hosts"), "w") as f:
        f.write("127.0.0.1 localhost %s\n127.0.0.1 %s\n" % (socket.gethostname(), " ".join(HOSTS)))
    return key, cert

# ---------------------------------------------------------------- state
def flag(v):
    return "1" if v in (True, 1, "1") else "0"

def load_state():
    with open(os.path.join(HERE, "seed.json"), encoding="utf-8") as f:
        seed = json.load(f)
    providers = {}
    for p in seed["providers"]:
        p = dict(p, city=p["city"].lower(), category=p["category"].lower(), new=flag(p.get("new")),
                 monthly=flag(p.get("monthly")), brand=p.get("brand") or p["sp_ID"])
        p["flags"] = {k: flag(p.get("flags", {}).get(k, "0")) for k in AMENITIES}
        providers[p["sp_ID"]] = p
    S.update(cities=seed["cities"], providers=providers, vouchers={v["vc_ID"]: v for v in seed["vouchers"]},
             notifications=seed.get("notifications", []), slides=seed.get("slides", {}),
             users={}, by_email={}, sessions={}, redemptions=[], next_uid=1)

def user(uid):
    return S["users"].get(str(uid or ""))

def today():
    return datetime.date.today().isoformat()

def ok(desc, **extra):
    return dict({"status": "successful", "desc": desc}, **extra)

def fail(desc):
    return {"status": "failed", "desc": desc}

def bit(v):
    return "1" if str(v).strip().lower() in ("1", "true", "yes", "on") else "0"

def logo_url(p):
    return "https://offers-app.example/images/" + p["logo"]

# ---------------------------------------------------------------- routes: (path regex, fn(form, *groups))
ROUTES = []

def route(pattern):
    def deco(fn):
        ROUTES.append((re.compile(pattern + "$"), fn))
        return fn
    return deco

@route(r"/city/get_cities")
def get_cities(form):
    return S["cities"]

@route(r"/api/sp/ot/([^/]+)/city/([^/]+)/([^/]+)(?:/([^/]*))?")
def provider_list(form, tab, city, category, uid):
    u = user(uid)
    tests = {"my": lambda p: True, "new": lambda p: p["new"] == "1",
             "premium": lambda p: p["flags"]["delivery"] == "1", "monthly": lambda p: p["monthly"] == "1"}
    if tab.lower() not in tests:
        return []
    wanted = {}                        # flag key -> "1" | "0"
    for name, value in form.items():
        key = FILTER_ALIASES.get(name.lower(), name.lower())
        if key in AMENITIES and value in ("0", "1"):
            wanted[key] = value
    out = []
    for p in S["providers"].values():
        if p["city"] != city.lower() or p["category"] != category.lower() or not tests[tab.lower()](p):
            continue
        if any((p["flags"][k] == "1") != (v == "1") for k, v in wanted.items()):
            continue
        out.append({"sp_ID": p["sp_ID"], "name": p["name"], "logo": logo_url(p), "locality": p["locality"],
                    "distance": p["distance"], "latitude": p["latitude"], "longitude": p["longitude"],
                    "category": p["category"], "favorite": bool(u and p["sp_ID"] in u["favs"])})
    return out

@route(r"/company/details/([^/]+)(?:/([^/]*))?")
def company_details(form, spid, uid):
    p, u = S["providers"].get(spid), user(uid)
    if not p:
        return []
    d = {"sp_ID": p["sp_ID"], "name": p["name"], "logo": logo_url(p), "year": str(p["year"]),
         "favourite": "1" if u and spid in u["favs"] else "0", "city": p["city"].title(),
         "locations": p["address"], "latitude": p["latitude"], "longitude": p["longitude"], "desc": p["desc"],
         "distance": p["distance"]}
    d.update(p["flags"])
    d["branches"] = [{"sp_ID": b["sp_ID"], "locality": b["locality"], "locations": b["address"],
                      "latitude": b["latitude"], "longitude": b["longitude"]}
                     for b in S["providers"].values() if b["brand"] == p["brand"]]
    d["Shareable_Details"] = p.get("links", [])
    return [d]

@route(r"/company/links/([^/]+)")
def company_links(form, spid):
    p = S["providers"].get(spid)
    return p.get("links", []) if p else []

def redeemed_by(u, vc_id):
    return any(r["user_ID"] == u["user_ID"] and r["vc_ID"] == vc_id for r in S["redemptions"]) if u else False

@route(r"/api/vc/sp/([^/]+)(?:/([^/]*))?")
def vouchers(form, spid, uid):
    u = user(uid)
    return [{"vc_ID": v["vc_ID"], "sp_ID": v["sp_ID"], "name": v["name"], "desc": v["desc"], "expdate": v["expdate"],
             "savings": str(v["savings"]), "redeemed": "1" if redeemed_by(u, v["vc_ID"]) else "0",
             "eligibility": "1" if u and u["active"] == 1 else "0"}
            for v in S["vouchers"].values() if v["sp_ID"] == spid]

def fav_change(form, add):
    u, spid = user(form.get("user_ID")), form.get("sp_ID", "")
    if not u:
        return fail("User not found")
    if spid not in S["providers"]:
        return fail("Service provider not found")
    if add:
        u["favs"].add(spid)
        return ok("Added to favourites")
    u["favs"].discard(spid)
    return ok("Removed from favourites")

@route(r"/api/fav/add")
def fav_add(form):
    return fav_change(form, True)

@route(r"/api/fav/remove")
def fav_remove(form):
    return fav_change(form, False)

@route(r"/noti/set_token")
def set_token(form):
    u = user(form.get("user_ID"))
    if not u:
        return fail("User not found")
    u["token"] = form.get("token", "")
    return ok("Token saved")

@route(r"/noti/getNotifications/([^/]*)/([^/]+)")
def notifications(form, uid, city):
    u = user(uid)
    keys = ("header", "name", "desc", "linktype", "url", "spid", "cat", "tab")
    mine = [n for n in S["notifications"] if n["city"].lower() == city.lower()
            and (not n.get("email") or (u and u["email"] == n["email"].lower()))]
    mine.sort(key=lambda n: n.get("date", ""), reverse=True)   # stable: seed order among equal dates
    return [{k: str(n.get(k, "")) for k in keys} for n in mine]

@route(r"/slider/getSlidesJson/([^/]*)/([^/]+)")
def slides(form, uid, city):
    u = user(uid)
    seeded = S["slides"].get(city.lower(), {})
    keys = ("header", "logo", "tag", "linktype", "cat", "tab", "spid", "url")
    out = {part: [{k: str(s.get(k, "")) for k in keys} for s in seeded.get(part, [])]
           for part in ("top", "new", "featured")}
    mine = [r for r in S["redemptions"] if u and r["user_ID"] == u["user_ID"]]
    out["data"] = {"savings": sum(int(r["savings"]) for r in mine), "redCount": len(mine),
                   "smilesEarned": len({r["sp_ID"] for r in mine})}
    return out

# ---------------------------------------------------------------- users
def new_user(email, **fields):
    uid = str(S["next_uid"])
    S["next_uid"] += 1
    u = {"user_ID": uid, "email": email, "password": None, "fname": "", "lname": "", "phone": "", "key": "",
         "gender": "", "city": "karachi", "dob": "", "sub_3rd": "0", "sub_ent": "0", "provider": "",
         "active": 0, "premium": "0", "membership": today(), "token": "", "favs": set()}
    u.update(fields)
    S["users"][uid], S["by_email"][email] = u, uid
    return u

def signed_in(u):
    sid = secrets.token_hex(16)
    S["sessions"][sid] = u["user_ID"]
    return ok("Signed in", user_ID=u["user_ID"], sessionID=sid, fname=u["fname"], lname=u["lname"],
              active=u["active"], premium=u["premium"], city=u["city"])

@route(r"/user/signup")
def signup(form):
    email, password = form.get("email", "").strip().lower(), form.get("password", "")
    if not email or not password:
        return fail("Email and password are required")
    if email in S["by_email"]:
        return fail("Email already registered")
    new_user(email, password=password, city=(form.get("city", "").strip().lower() or "karachi"),
             sub_3rd=bit(form.get("sub_3rd", "0")), sub_ent=bit(form.get("sub_ent", "0")),
             **{k: form.get(k, "") for k in ("fname", "lname", "phone", "key", "gender", "dob")})
    return ok("Registration successful. Please sign in.")

@route(r"/user/signin")
def signin(form):
    u = user(S["by_email"].get(form.get("email", "").strip().lower()))
    if not u or u["password"] is None or u["password"] != form.get("password", ""):
        return fail("Invalid email or password")
    return signed_in(u)

@route(r"/user/social")
def social(form):
    email = form.get("email", "").strip().lower()
    if not email:
        return fail("Email is required")
    u = user(S["by_email"].get(email))
    if not u:
        fname, lname = form.get("fname", ""), form.get("lname", "")
        if not fname and form.get("name"):
            fname, _, lname = form["name"].partition(" ")
        u = new_user(email, fname=fname, lname=lname, provider=form.get("provider", ""))
    return signed_in(u)

@route(r"/user/verify")
def verify(form):
    u = user(S["sessions"].get(form.get("sessionID", "")))
    if not u:
        return fail("Session not found")
    return {"status": "successful", "active": u["active"], "fname": u["fname"], "lname": u["lname"],
            "email": u["email"], "dob": u["dob"], "membership": u["membership"], "phone": u["phone"],
            "gender": u["gender"], "sub_ent": u["sub_ent"], "sub_3rd": u["sub_3rd"]}

@route(r"/user/update")
def update(form):
    u = user(form.get("user_ID"))
    if not u:
        return fail("User not found")
    email = form.get("email", "").strip().lower()
    if email and email != u["email"]:
        if email in S["by_email"]:
            return fail("Email already registered")
        del S["by_email"][u["email"]]
        S["by_email"][email], u["email"] = u["user_ID"], email
    for k in ("fname", "lname", "gender", "phone", "dob"):
        if k in form:
            u[k] = form[k]
    for k in ("sub_ent", "sub_3rd"):
        if k in form:
            u[k] = bit(form[k])
    return ok("Profile updated")

@route(r"/user/redemptions")
def redemptions(form):
    u = user(form.get("user_ID"))
    mine = [r for r in S["redemptions"] if u and r["user_ID"] == u["user_ID"]]
    return [{k: r[k] for k in ("sp_name", "vc_name", "ref_code", "date", "savings")} for r in reversed(mine)]

@route(r"/voucher/redeem")
def redeem(form):
    u, v = user(form.get("user_ID")), S["vouchers"].get(form.get("vc_ID", ""))
    if not u or not v:
        return fail("Voucher not found")
    if u["active"] != 1:
        return fail("Your membership is not active")
    if v["expdate"] < today():
        return fail("This voucher has expired")
    if redeemed_by(u, v["vc_ID"]):
        return fail("Voucher already redeemed")
    p = S["providers"][v["sp_ID"]]
    pins = {p["pin"]} | ({DELIVERY_PIN} if p["flags"]["delivery"] == "1" else set())
    if form.get("pin", "").strip() not in pins:
        return fail("Incorrect service provider PIN")
    used, code = {r["ref_code"] for r in S["redemptions"]}, ""
    while not code or code in used:
        code = "".join(secrets.choice(string.ascii_uppercase + string.digits) for _ in range(8))
    S["redemptions"].append({"user_ID": u["user_ID"], "vc_ID": v["vc_ID"], "sp_ID": p["sp_ID"], "sp_name": p["name"],
                             "vc_name": v["name"], "ref_code": code, "date": today(), "savings": str(v["savings"])})
    return ok("Voucher redeemed", ref_code=code)

@route(r"/__test/member")
def test_member(form):
    u = user(form.get("user_ID"))
    if not u:
        return fail("User not found")
    if "active" in form:
        u["active"] = 1 if bit(form["active"]) == "1" else 0
    if "premium" in form:
        u["premium"] = bit(form["premium"])
    return ok("Membership set")

# ---------------------------------------------------------------- images
def png(name, size=16):
    r, g, b = hashlib.sha1(name.encode()).digest()[:3]
    raw = (b"\x00" + bytes((r, g, b)) * size) * size

    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data) & 0xFFFFFFFF)
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", size, size, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(raw)) + chunk(b"IEND", b""))

# ---------------------------------------------------------------- HTTP
class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"
    timeout = 120                      # idle keep-alive connections are closed after this

    def setup(self):                   # TLS handshake here, in the connection's own thread
        self.request.settimeout(30)
        self.request.do_handshake()
        super().setup()

    def log_message(self, fmt, *args):
        sys.stderr.write("standin: " + (fmt % args) + "\n")

    def reply(self, code, body, ctype="application/json; charset=utf-8"):
        if not isinstance(body, bytes):
            body = json.dumps(body, ensure_ascii=False).encode("utf-8")
        self.send_response(code)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def read_body(self):
        n = int(self.headers.get("Content-Length") or 0)
        return self.rfile.read(n) if n > 0 else b""

    def do_GET(self):
        url = urlsplit(self.path)
        body = self.read_body().decode("utf-8", "replace")
        form = {k: v[-1] for k, v in parse_qs(url.query + "&" + body, keep_blank_values=True).items()}
        path = re.sub("/+", "/", url.path).rstrip("/") or "/"
        m = re.fullmatch(r"/images/([^/]+)", path)
        if m:
            name = unquote(m.group(1))
            if re.fullmatch(r"[a-z0-9_]+\.png", name):
                return self.reply(200, png(name), "image/png")
            return self.reply(404, fail("Not found"))
        for pattern, fn in ROUTES:
            m = pattern.match(path)
            if m:
                with LOCK:
                    result = fn(form, *[unquote(g or "") for g in m.groups()])
                return self.reply(200, result)
        self.reply(404, fail("Not found"))

    do_POST = do_GET

def main():
    key, cert = prepare_files()
    load_state()
    ctx = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    ctx.load_cert_chain(cert, key)
    ctx.set_alpn_protocols(["http/1.1"])
    server = ThreadingHTTPServer(("127.0.0.1", 443), Handler)
    server.socket = ctx.wrap_socket(server.socket, server_side=True, do_handshake_on_connect=False)
    server.handle_error = lambda request, address: sys.stderr.write(
        "standin: connection from %s failed: %r\n" % (address[0], sys.exc_info()[1]))

    def stop(signum, frame):
        raise KeyboardInterrupt
    signal.signal(signal.SIGTERM, stop)
    signal.signal(signal.SIGINT, stop)     # also when started in the background (SIGINT ignored there)
    print("standin ready on 127.0.0.1:443", flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass
    finally:
        server.server_close()
    print("standin stopped", file=sys.stderr)

if __name__ == "__main__":
    main()

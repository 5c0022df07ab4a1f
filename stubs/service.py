#!/usr/bin/env python3
"""Stand-in for the Focus service (app.example), for runs and tests on this machine.

It is not the real service and does no real sign-in: it answers what the app's SessionManager and
RegistrationManager ask, from the small data file beside it, and serves the files under files/ for
download. Where the real service would mail a code, it prints the code and its serviceapp:// link.

    python3 stubs/service.py [--port 8765] [--data stubs/service-data.json]

It prints "listening on <port>" first (port 0 picks a free one). Point the app at it with the
"serviceUrl" setting, http://app.example:<port>, and map app.example to this machine (stubs/hosts).
"""
import argparse
import json
import os
import secrets
import sys
import threading
from http.cookies import SimpleCookie
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, unquote, urlparse

HERE = os.path.dirname(os.path.abspath(__file__))
lock = threading.Lock()
codes = {}     # code -> email, until it is used
sessions = {}  # session token -> email


class Handler(BaseHTTPRequestHandler):
    def answer(self, body, cookie=None):
        data = json.dumps(body).encode()
        self.send_response(200)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(data)))
        if cookie is not None:
            self.send_header("Set-Cookie", cookie)
        self.end_headers()
        self.wfile.write(data)

    def session_email(self):
        cookie = SimpleCookie(self.headers.get("Cookie", ""))
        token = cookie["session"].value if "session" in cookie else None
        return token, sessions.get(token)

    def do_POST(self):
        form = parse_qs(self.rfile.read(int(self.headers.get("Content-Length", 0))).decode())
        field = lambda name: form.get(name, [""])[0]
        path = urlparse(self.path).path
        with lock:
            if path == "/api/code":
                email = field("email").strip().lower()
                if email not in self.server.data["emails"]:
                    return self.answer({"ok": False, "message": "No account for " + email})
                code = "%06d" % secrets.randbelow(1000000)
                codes[code] = email
                print("code for %s: %s  serviceapp://login?code=%s" % (email, code, code), flush=True)
                return self.answer({"ok": True})
            if path == "/api/login":
                email = codes.pop(field("code").strip(), None)
                if email is None:
                    return self.answer({"ok": False, "message": "Wrong code"})
                token = secrets.token_hex(16)
                sessions[token] = email
                return self.answer({"ok": True}, "session=%s; Path=/" % token)
            if path == "/api/session":
                email = self.session_email()[1]
                return self.answer({"loggedIn": email is not None,
                                    "sections": self.server.data["sections"] if email else []})
            if path == "/api/logout":
                sessions.pop(self.session_email()[0], None)
                return self.answer({"ok": True}, "session=; Path=/; Max-Age=0")
        self.send_error(404)

    def do_GET(self):
        name = unquote(urlparse(self.path).path)
        root = os.path.join(HERE, "files")
        path = os.path.normpath(os.path.join(root, name.replace("/files/", "", 1).lstrip("/")))
        if not name.startswith("/files/") or not path.startswith(root + os.sep) or not os.path.isfile(path):
            return self.send_error(404)
        with open(path, "rb") as f:
            data = f.read()
        self.send_response(200)
        self.send_header("Content-Type", "application/pdf" if path.endswith(".pdf") else "application/octet-stream")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def log_message(self, fmt, *args):
        sys.stderr.write("%s %s\n" % (self.command, self.path))


def main():
    parser = argparse.ArgumentParser(description="Stand-in for the Focus service")
    parser.add_argument("--port", type=int, default=8765)
    parser.add_argument("--data", default=os.path.join(HERE, "service-data.json"))
    args = parser.parse_args()
    server = ThreadingHTTPServer(("", args.port), Handler)
    with open(args.data) as f:
        server.data = json.load(f)
    print("listening on %d" % server.server_address[1], flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()

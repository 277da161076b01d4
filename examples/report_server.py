"""A local stand-in for the app's backend on port 8765 (manifest.json's urls): prints each request
and answers the success envelope {"code": 0}; a GET of /location/staticmap (the trajectory's
static map) answers a plain map-coloured PNG of the asked size."""
import struct
import zlib
from http.server import BaseHTTPRequestHandler, HTTPServer
from urllib.parse import parse_qs, urlsplit


def png(width, height, rgb=(0xF2, 0xEF, 0xE9)):
    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data))
    rows = b"".join(b"\0" + bytes(rgb) * width for _ in range(height))
    header = struct.pack(">IIBBBBB", width, height, 8, 2, 0, 0, 0)
    return b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", header) + chunk(b"IDAT", zlib.compress(rows)) + chunk(b"IEND", b"")


class Handler(BaseHTTPRequestHandler):
    def do_POST(self):
        body = self.rfile.read(int(self.headers.get("Content-Length", 0))).decode()
        print(f"server {self.command} {self.path.split('?')[0]} {body}", flush=True)
        reply = b'{"code":0,"msg":"ok"}'
        self.send_response(200)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(reply)))
        self.end_headers()
        self.wfile.write(reply)

    def do_GET(self):
        url = urlsplit(self.path)
        print(f"server GET {url.path}", flush=True)
        if url.path != "/location/staticmap":
            self.send_error(404)
            return
        width, height = (int(n) for n in parse_qs(url.query).get("size", ["256*256"])[0].split("*"))
        image = png(width, height)
        self.send_response(200)
        self.send_header("Content-Type", "image/png")
        self.send_header("Content-Length", str(len(image)))
        self.end_headers()
        self.wfile.write(image)

    def log_message(self, *args):
        pass


HTTPServer(("127.0.0.1", 8765), Handler).serve_forever()

# Stand-in for the provider's web API (mobile.provider.example and oab.provider.example), which cannot be had here.
"""Stub backend reached as an HTTP proxy: serves the API paths the app posts to.

Usage: python3 server.py [PORT] [--extra PATH]
PORT defaults to $STUB_PORT or 8765. PATH (or $STUB_EXTRA_DATA) names an optional JSON file merged
over data.json: a record whose id matches one in data.json replaces the keys it gives, other
records are appended. Only tests should give one.
"""

import argparse
import json
import os
import secrets
import struct
import sys
import threading
import unicodedata
import zlib
from datetime import datetime
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

DATA_FILE = os.path.join(os.path.dirname(os.path.abspath(__file__)), "data.json")
API_HOST = "mobile.provider.example"
ALERT_HOST = "oab.provider.example"
IMAGE_PREFIX = "/Imagens/Noticias/"

# Id key of the records of each list in the data file.
ID_KEYS = {
    "accounts": "UsuarioID",
    "categorias": "CategoriaID",
    "grupos": "idGrupo",
    "tribunais": "idTribunal",
    "noticias": "NoticiaID",
    "jurisprudencias": "idJurisprudencia",
}

SERVICO_JURISPRUDENCIA = 1
SESSION_ERROR = "Sua sessão expirou. Por favor entre novamente."


def merge(base, extra):
    for key, items in extra.items():
        id_key = ID_KEYS.get(key)
        if id_key is None or key not in base:
            base[key] = items
            continue
        by_id = {item[id_key]: item for item in base[key]}
        for item in items:
            if item.get(id_key) in by_id:
                by_id[item[id_key]].update(item)
            else:
                base[key].append(item)
    return base


def load_data(extra_path):
    with open(DATA_FILE, encoding="utf-8") as f:
        data = json.load(f)
    if extra_path:
        with open(extra_path, encoding="utf-8") as f:
            merge(data, json.load(f))
    return data


def parse_datetime(text):
    for fmt in ("%d/%m/%Y %H:%M", "%d/%m/%Y"):
        try:
            return datetime.strptime(text.strip(), fmt)
        except (ValueError, AttributeError):
            pass
    return None


def fold(text):
    text = unicodedata.normalize("NFD", text or "")
    return "".join(c for c in text if not unicodedata.combining(c)).casefold()


def digits(text):
    return "".join(c for c in str(text or "") if c.isdigit())


def png(width, height, rgb):
    """A solid-colour PNG, made here so that no image file is needed."""
    def chunk(kind, body):
        return struct.pack(">I", len(body)) + kind + body + struct.pack(">I", zlib.crc32(kind + body))
    row = b"\x00" + bytes(rgb) * width
    return (b"\x89PNG\r\n\x1a\n"
            + chunk(b"IHDR", struct.pack(">IIBBBBB", width, height, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(row * height))
            + chunk(b"IEND", b""))


IMAGE_COLOURS = [(46, 94, 170), (200, 120, 40), (60, 150, 90), (150, 60, 140)]


class Backend:
    def __init__(self, data):
        self.data = data
        self.lock = threading.Lock()
        self.accounts = {a["UsuarioID"]: a for a in data["accounts"]}
        self.tokens = {}          # token -> UsuarioID
        self.devices = {}         # (UsuarioID, DeviceIdentifier) -> DispositivoUsuarioID
        self.read_marks = {}      # UsuarioID -> set of PublicacaoID read through AtualizarPublicacoes
        self.seen_alerts = {}     # UsuarioID -> set of AvisoID seen through PostVisualizar
        self.push_settings = {}   # (DispositivoUsuarioID, TipoPush) -> settings
        self.feedback = []

    # ---- helpers -------------------------------------------------------------------------------

    def user_for(self, body):
        """The account whose UsuarioID and live Token the request carries, else None."""
        token = body.get("Token")
        user_id = self.tokens.get(token) if isinstance(token, str) else None
        if user_id is None or user_id != to_int(body.get("UsuarioID")):
            return None
        return self.accounts.get(user_id)

    def vinculo_for(self, account, vinculo_id):
        for vinculo in account.get("Vinculo", []):
            if vinculo["VinculoID"] == vinculo_id:
                return vinculo
        return account["Vinculo"][0] if account.get("Vinculo") else None

    def jurisprudencia_ativa(self, vinculo):
        if vinculo is None:
            return False
        for servico in vinculo.get("Servicos", []):
            if servico["ServicoID"] == SERVICO_JURISPRUDENCIA:
                expira = parse_datetime(servico.get("DataExpiracao", ""))
                return servico["StatusID"] in (1, 22) and expira is not None and datetime.now() <= expira
        return False

    def status_publicacao(self, account, pub):
        if pub["PublicacaoID"] in self.read_marks.get(account["UsuarioID"], set()):
            return 2
        return pub.get("StatusID", 1)

    def publicacao_json(self, account, pub):
        out = {k: pub.get(k) for k in ("PublicacaoID", "Data", "Diario", "Orgao", "Vara", "Comarca", "Cliente",
                                       "NumeroProcesso", "Despacho", "Conteudo", "OAB")}
        out["StatusID"] = self.status_publicacao(account, pub)
        return out

    def sorted_publicacoes(self, account, visualizado):
        pubs = []
        for pub in account.get("Publicacoes", []):
            status = self.status_publicacao(account, pub)
            if visualizado == 1 and status != 1:
                continue
            if visualizado == 2 and status != 2:
                continue
            pubs.append(pub)
        pubs.sort(key=lambda p: (parse_datetime(p["Data"]), p["PublicacaoID"]), reverse=True)
        return pubs

    def sorted_noticias(self):
        return sorted(self.data["noticias"], key=lambda n: (parse_datetime(n["Data"]), n["NoticiaID"]), reverse=True)

    def unread_counts(self, account):
        pubs = len(self.sorted_publicacoes(account, 1))
        seen = self.seen_alerts.get(account["UsuarioID"], set())
        alertas = sum(1 for a in account.get("Alertas", []) if not a.get("Visualizado") and a["AvisoID"] not in seen)
        ultimo = parse_datetime(account.get("UltimoAcesso", "")) or datetime.min
        noticias = sum(1 for n in self.data["noticias"] if parse_datetime(n["Data"]) > ultimo)
        return pubs, noticias, alertas

    # ---- calls ---------------------------------------------------------------------------------

    def Login(self, body):
        login = fold(str(body.get("Login") or "").strip())
        senha = body.get("Senha")
        account = next((a for a in self.accounts.values() if fold(a["Login"]) == login), None)
        if not login or not senha:
            return {"Sucesso": False, "Erro": "Informe o e-mail e a senha."}
        if account is None or account["Senha"] != senha:
            return {"Sucesso": False, "Erro": "E-mail ou senha inválidos."}
        if account.get("LinkRedirecionamento"):
            return {"Sucesso": False, "Erro": account.get("MensagemRedirecionamento", "Acesse o link para continuar."),
                    "LinkRedirecionamento": account["LinkRedirecionamento"]}
        device_key = (account["UsuarioID"], str(body.get("DeviceIdentifier")))
        if device_key not in self.devices:
            self.devices[device_key] = 1000 + len(self.devices) + 1
        token = secrets.token_hex(16)
        self.tokens[token] = account["UsuarioID"]
        return {
            "Sucesso": True,
            "Erro": "",
            "Token": token,
            "UsuarioID": account["UsuarioID"],
            "DispositivoUsuarioID": self.devices[device_key],
            "Plano": account.get("Plano", 0),
            "Nome": account.get("Nome", ""),
            "Vinculo": account.get("Vinculo", []),
            "LinkRedirecionamento": "",
        }

    def Sair(self, body):
        if self.user_for(body) is None:
            return {"Sucesso": False, "Erro": SESSION_ERROR}
        del self.tokens[body["Token"]]
        return {"Sucesso": True, "Erro": ""}

    def RenovarToken(self, body):
        account = self.user_for(body)
        if account is None:
            return {"Sucesso": False, "Erro": SESSION_ERROR, "UserNeedsLogout": True}
        del self.tokens[body["Token"]]
        token = secrets.token_hex(16)
        self.tokens[token] = account["UsuarioID"]
        return {"Sucesso": True, "Erro": "", "Token": token, "UserNeedsLogout": False}

    def DadosInicio(self, body):
        account = self.user_for(body)
        if account is None:
            return {"Sucesso": False, "Erro": SESSION_ERROR, "UserNeedsLogout": True,
                    "Alertas": 0, "Noticias": 0, "Publicacoes": 0, "Plano": 0}
        pubs, noticias, alertas = self.unread_counts(account)
        return {"Sucesso": True, "Erro": "", "UserNeedsLogout": False,
                "Alertas": alertas, "Noticias": noticias, "Publicacoes": pubs, "Plano": account.get("Plano", 0)}

    def ListaDePublicacoes(self, body):
        account = self.user_for(body)
        if account is None:
            return {"Sucesso": False, "Erro": SESSION_ERROR, "Bloqueado": False, "DiariosBloqueados": []}
        pubs = self.sorted_publicacoes(account, to_int(body.get("Visualizado")))
        last_id = to_int(body.get("LastID"))
        if last_id > 0:
            ids = [p["PublicacaoID"] for p in pubs]
            if last_id in ids:
                pubs = pubs[ids.index(last_id) + 1:]
            else:
                # The cursor item left this list (e.g. read meanwhile): go on from its date.
                last_date = parse_datetime(str(body.get("LastDate") or ""))
                if last_date is not None:
                    pubs = [p for p in pubs if (parse_datetime(p["Data"]), p["PublicacaoID"]) < (last_date, last_id)]
        quantidade = to_int(body.get("Quantidade")) or 10
        return {
            "Sucesso": True,
            "Erro": "",
            "Publicacoes": [self.publicacao_json(account, p) for p in pubs[:quantidade]],
            "Bloqueado": bool(account.get("Bloqueado", False)),
            "DiariosBloqueados": account.get("DiariosBloqueados", []),
        }

    def AtualizarPublicacoes(self, body):
        account = self.user_for(body)
        if account is None:
            return {"Sucesso": False, "Erro": SESSION_ERROR}
        own = {p["PublicacaoID"] for p in account.get("Publicacoes", [])}
        asked = [to_int(p.get("PublicacaoID")) for p in body.get("Publicacoes") or [] if isinstance(p, dict)]
        found = [pid for pid in asked if pid in own]
        if not found:
            return {"Sucesso": False, "Erro": "Nenhuma publicação informada foi encontrada."}
        self.read_marks.setdefault(account["UsuarioID"], set()).update(found)
        return {"Sucesso": True, "Erro": ""}

    def ListaDeNoticias(self, body):
        if self.user_for(body) is None:
            return {"Sucesso": False, "Erro": SESSION_ERROR}
        noticias = self.sorted_noticias()
        categorias = {to_int(c) for c in body.get("Categorias") or []}
        if categorias:
            noticias = [n for n in noticias if n["CategoriaID"] in categorias]
        texto = fold(str(body.get("TextoPesquisa") or "").strip())
        if texto:
            noticias = [n for n in noticias if texto in fold(n["Titulo"]) or texto in fold(n["Conteudo"])]
        last_id = to_int(body.get("LastID"))
        if last_id > 0:
            ids = [n["NoticiaID"] for n in noticias]
            noticias = noticias[ids.index(last_id) + 1:] if last_id in ids else []
        quantidade = to_int(body.get("Quantidade")) or 10
        keys = ("NoticiaID", "Titulo", "Resumo", "Conteudo", "Data", "Fonte", "Imagem", "CategoriaID")
        return {"Sucesso": True, "Erro": "", "Noticias": [{k: n.get(k) for k in keys} for n in noticias[:quantidade]]}

    def ListaDeCategorias(self, body):
        if self.user_for(body) is None:
            return {"Sucesso": False, "Erro": SESSION_ERROR}
        return {"Sucesso": True, "Erro": "", "Categorias": self.data["categorias"]}

    def ListaDeTribunais(self, body):
        if self.user_for(body) is None:
            return {"Sucesso": False, "Erro": SESSION_ERROR}
        return {"Sucesso": True, "Erro": "", "Tribunais": self.data["tribunais"]}

    def ListaDeGrupos(self, body):
        if self.user_for(body) is None:
            return {"Sucesso": False, "Erro": SESSION_ERROR}
        return {"Sucesso": True, "Erro": "", "Grupos": self.data["grupos"]}

    def AceitarTermoGratuidade(self, body):
        if self.user_for(body) is None:
            return {"Sucesso": False, "Erro": SESSION_ERROR}
        # The free-use period is a paid-service grant: this stand-in never gives it.
        return {"Sucesso": False, "Erro": "O período de uso gratuito da jurisprudência não está disponível para esta conta."}

    def ListaDeJurisprudencias(self, body):
        account = self.user_for(body)
        if account is None:
            return {"Sucesso": False, "Erro": SESSION_ERROR}
        if not self.jurisprudencia_ativa(self.vinculo_for(account, to_int(body.get("VinculoID")))):
            return {"Sucesso": False, "Erro": "O serviço de jurisprudência não está ativo para esta conta."}
        filtros = body.get("Filtros") or {}
        termo = fold(str(filtros.get("Termo") or "").strip())
        data_de = parse_datetime(str(filtros.get("DataDe") or ""))
        data_ate = parse_datetime(str(filtros.get("DataAte") or ""))
        tribunais = {to_int(t) for t in filtros.get("Tribunais") or []}
        areas = {to_int(a) for a in filtros.get("Areas") or []}
        tribunal_by_id = {t["idTribunal"]: t for t in self.data["tribunais"]}
        grupo_by_id = {g["idGrupo"]: g for g in self.data["grupos"]}
        found = []
        for j in self.data["jurisprudencias"]:
            data = parse_datetime(j.get("Data", ""))
            if termo and termo not in fold(j["Titulo"]) and termo not in fold(j["Conteudo"]):
                continue
            if data_de and (data is None or data < data_de):
                continue
            if data_ate and (data is None or data > data_ate):
                continue
            if tribunais and j["idTribunal"] not in tribunais:
                continue
            if areas and not areas.intersection(j.get("Grupos", [])):
                continue
            found.append(j)
        found.sort(key=lambda j: (parse_datetime(j.get("Data", "")) or datetime.min, j["idJurisprudencia"]), reverse=True)
        quantidade = to_int(body.get("Quantidade")) or 10
        pagina = max(to_int(body.get("Pagina")), 1)
        page = found[(pagina - 1) * quantidade:pagina * quantidade]
        result = []
        for ordem, j in enumerate(page, start=(pagina - 1) * quantidade + 1):
            item = {k: v for k, v in j.items() if k not in ("idTribunal", "Grupos")}
            item["Ordem"] = ordem
            item["Tribunal"] = tribunal_by_id[j["idTribunal"]]
            item["Grupos"] = [grupo_by_id[g] for g in j.get("Grupos", [])]
            result.append(item)
        return {"Sucesso": True, "Erro": "", "Jurisprudencias": result}

    def RecuperarSenha(self, body):
        tipo = to_int(body.get("Tipo"))
        valor = str(body.get("Valor") or "").strip()
        if tipo == 1 and valor:
            account = next((a for a in self.accounts.values() if fold(a["Login"]) == fold(valor)), None)
            if account is not None:
                return {"Sucesso": True, "Erro": ""}
            return {"Sucesso": False, "Erro": "Não encontramos nenhum cadastro com este e-mail."}
        if tipo == 2 and digits(valor):
            account = next((a for a in self.accounts.values() if digits(a.get("CPF")) == digits(valor)), None)
            if account is not None:
                return {"Sucesso": True, "Erro": ""}
            return {"Sucesso": False, "Erro": "Não encontramos nenhum cadastro com este CPF."}
        return {"Sucesso": False, "Erro": "Informe um e-mail ou CPF válido."}

    def AlterarSituacaoPush(self, body):
        account = self.user_for(body)
        if account is None:
            return {"Sucesso": False, "Erro": SESSION_ERROR}
        key = (to_int(body.get("DispositivoUsuarioID")), to_int(body.get("TipoPush")))
        self.push_settings[key] = {"UsuarioID": account["UsuarioID"], "RecebePush": bool(body.get("RecebePush")),
                                   "TokenPush": body.get("TokenPush"), "TipoDispositivo": body.get("TipoDispositivo")}
        return {"Sucesso": True, "Erro": ""}

    def InserirFeedback(self, body):
        account = self.user_for(body)
        if account is None:
            return {"Sucesso": False, "Erro": SESSION_ERROR}
        mensagem = str(body.get("Mensagem") or "").strip()
        if not mensagem:
            return {"Sucesso": False, "Erro": "Escreva a mensagem."}
        self.feedback.append({k: body.get(k) for k in ("UsuarioID", "VinculoID", "DispositivoUsuarioID", "TipoFeedback",
                                                       "Email", "Telefone", "Mensagem")})
        return {"Sucesso": True, "Erro": ""}

    def PostVisualizar(self, query):
        body = {"UsuarioID": query.get("usuarioId"), "Token": query.get("token")}
        account = self.user_for(body)
        if account is None:
            return {"Sucesso": False, "Erro": SESSION_ERROR}
        aviso_id = to_int(query.get("avisoId"))
        if aviso_id not in {a["AvisoID"] for a in account.get("Alertas", [])}:
            return {"Sucesso": False, "Erro": "Aviso não encontrado."}
        self.seen_alerts.setdefault(account["UsuarioID"], set()).add(aviso_id)
        return {"Sucesso": True, "Erro": ""}


API_CALLS = ("Login", "Sair", "RenovarToken", "DadosInicio", "ListaDePublicacoes", "AtualizarPublicacoes",
             "ListaDeNoticias", "ListaDeCategorias", "ListaDeTribunais", "ListaDeGrupos", "ListaDeJurisprudencias",
             "RecuperarSenha", "AceitarTermoGratuidade", "AlterarSituacaoPush", "InserirFeedback")


def to_int(value):
    try:
        return int(value)
    except (TypeError, ValueError, IndexError):
        return 0


class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"
    backend = None

    def target(self):
        url = urlsplit(self.path)
        host = url.hostname or (self.headers.get("Host") or "").split(":")[0]
        return host.lower(), url.path, {k: v[0] for k, v in parse_qs(url.query).items()}

    def reply(self, status, payload, content_type="application/json; charset=utf-8"):
        data = payload if isinstance(payload, bytes) else json.dumps(payload, ensure_ascii=False).encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        if self.command != "HEAD":
            self.wfile.write(data)

    def do_GET(self):
        host, path, _ = self.target()
        if host == API_HOST and path.startswith(IMAGE_PREFIX) and path.endswith(".png"):
            number = to_int(path[len(IMAGE_PREFIX):-4])
            return self.reply(200, png(96, 64, IMAGE_COLOURS[number % len(IMAGE_COLOURS)]), "image/png")
        self.reply(404, {"Sucesso": False, "Erro": "Não encontrado."})

    do_HEAD = do_GET

    def do_POST(self):
        host, path, query = self.target()
        length = to_int(self.headers.get("Content-Length"))
        raw = self.rfile.read(length) if length > 0 else b""
        if host == ALERT_HOST and path.lower() == "/api/mobileapi/postvisualizar":
            with self.backend.lock:
                return self.reply(200, self.backend.PostVisualizar(query))
        name = path[len("/Api/"):] if path.startswith("/Api/") else None
        if host != API_HOST or name not in API_CALLS:
            return self.reply(404, {"Sucesso": False, "Erro": "Não encontrado."})
        try:
            body = json.loads(raw.decode("utf-8") or "{}")
        except (ValueError, UnicodeDecodeError):
            body = None
        if not isinstance(body, dict):
            return self.reply(400, {"Sucesso": False, "Erro": "Requisição inválida."})
        with self.backend.lock:
            answer = getattr(self.backend, name)(body)
        self.reply(200, answer)

    def log_message(self, fmt, *args):
        sys.stderr.write("stub backend: %s\n" % (fmt % args))


def main():
    parser = argparse.ArgumentParser(description=__doc__.splitlines()[0])
    parser.add_argument("port", nargs="?", type=int, default=int(os.environ.get("STUB_PORT", "8765")))
    parser.add_argument("--extra", default=os.environ.get("STUB_EXTRA_DATA") or None)
    args = parser.parse_args()
    Handler.backend = Backend(load_data(args.extra))
    server = ThreadingHTTPServer(("127.0.0.1", args.port), Handler)
    server.daemon_threads = True
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass
    finally:
        server.server_close()


if __name__ == "__main__":
    main()

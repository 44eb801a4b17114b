#!/usr/bin/env python3
# Stand-in for the app's backend: config server, shop API (UrlServer1 = /), platform API (UrlServer2 = /s2/) and placeholder images.
import argparse
import copy
import hashlib
import json
import math
import os
import re
import struct
import sys
import threading
import time
import unicodedata
import zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
ESTADOS_ACTIVOS = (1, 2, 3, 7)  # SolicitudDtoOptimizado: disponible, pendiente, en camino, pago en línea pendiente


class Fail(Exception):
    def __init__(self, code, msg):
        super().__init__(msg)
        self.code, self.msg = code, msg


# ---------------------------------------------------------------- state

class Store:
    def __init__(self, seed):
        self.lock = threading.RLock()
        self.d = copy.deepcopy(seed)
        self.sesiones = {}      # IdUsuario -> token sent at login
        self.codigos = {}       # celular -> SMS code
        self.pendientes = {}    # celular -> registration or password change waiting for the SMS code

    def __getattr__(self, k):
        return self.__dict__['d'][k]

    def nid(self, lista, key='Id'):
        return max([int(x.get(key) or 0) for x in self.d[lista]] + [0]) + 1


S = None  # Store, set in main()
ROUTES = {}  # lower-case path -> (function, raw)


def route(*paths, raw=False):
    def deco(fn):
        for p in paths:
            ROUTES[p.lower()] = (fn, raw)
        return fn
    return deco


# ---------------------------------------------------------------- request helpers

def arg(q, name, default=None):
    v = q.get(name.lower())
    return default if v is None or v.strip() in ('', 'null', 'undefined') else v.strip()


def argi(q, name, default=None):
    try:
        return int(float(arg(q, name)))
    except (TypeError, ValueError):
        return default


def argf(q, name):
    try:
        return float(arg(q, name))
    except (TypeError, ValueError):
        return None


def argb(q, name, default=False):
    v = arg(q, name)
    return default if v is None else v.lower() in ('true', '1')


def page(items, q, take_default=10):
    """skip is a page number starting at 1 (Dto.nextSkip), take the page size."""
    skip = max(argi(q, 'skip', 1), 1)
    take = argi(q, 'take', take_default)
    take = take if take and take > 0 else take_default
    return items[(skip - 1) * take: skip * take]


def same(a, b):
    return a is not None and b is not None and str(a) == str(b)


def img(kind, i, w=300, h=300):
    return '{base}img/%s-%s.png?w=%d&h=%d' % (kind, i, w, h)


def dist(lat1, lon1, lat2, lon2):
    x = math.radians(lon2 - lon1) * math.cos(math.radians((lat1 + lat2) / 2))
    return 6371.0 * math.hypot(x, math.radians(lat2 - lat1))


def ahora():
    return time.strftime('%Y-%m-%d %H:%M:%S')


# ---------------------------------------------------------------- lookups

def by_id(lista, i, key='Id'):
    for x in S.d[lista]:
        if same(x.get(key), i):
            return x
    return None


def ciudad_de(i):
    return by_id('Ciudades', i)


def sedes_de(e):
    return [s for s in S.Sedes if same(s['IdEmpresa'], e['Id'])]


def empresa_en_ciudad(e, idc):
    if idc is None:
        return True
    return same(e['IdMunicipio'], idc) or any(same(s['IdMunicipio'], idc) for s in sedes_de(e))


def en_filtro(e, filtro):
    """The app sends idFiltroEmpresa=-1 (or nothing) for "no filter"."""
    return filtro is None or int(filtro) == -1 or int(filtro) in e.get('Filtros', [])


def empresas_de(idc=None, tipo=None, filtro=None):
    return [e for e in S.Empresas if empresa_en_ciudad(e, idc)
            and (tipo is None or same(e['IdTipoEmpresa'], tipo)) and en_filtro(e, filtro)]


def empresa_de(p):
    return by_id('Empresas', p['IdEmpresa'])


def productos_de(idc=None, tipo=None):
    ids = {e['Id'] for e in empresas_de(idc, tipo)}
    return [p for p in S.Productos if p['IdEmpresa'] in ids and p.get('Activo', True)]


def usuario_de(i):
    return by_id('Usuarios', i, 'IdUsuario')


def usuario_por_celular(cel):
    cel = re.sub(r'\D', '', cel or '')[-10:]
    return next((u for u in S.Usuarios if cel and re.sub(r'\D', '', u['Celular'])[-10:] == cel), None)


def cerca(e, lat, lon, idc=None):
    """Distance in km from (lat, lon) to the company's nearest branch (in the city when given)."""
    if lat is None or lon is None:
        return 0.0
    puntos = [(e['Latitud'], e['Longitud'])] + [(s['Latitud'], s['Longitud']) for s in sedes_de(e)
                                                if idc is None or same(s['IdMunicipio'], idc)]
    return min(dist(lat, lon, a, b) for a, b in puntos)


# ---------------------------------------------------------------- JSON views (field names = what the DTOs read)

def v_ciudad(c):
    out = {k: v for k, v in c.items() if k not in ('Lat', 'Lon', 'Barrios')}
    out.setdefault('Imagen', img('ciudad', c['Id'], 470, 260))
    return out


def v_tipo(t):
    i = t['Id']
    return dict(t, Icono=t.get('Icono') or img('tipo', i, 250, 250), Imagen=t.get('Imagen') or img('tipo', i, 250, 250),
                Banner=t.get('Banner') or img('banner-tipo', i, 1500, 600), Splash=t.get('Splash') or img('splash-tipo', i, 400, 700),
                ColorFondoBanner=t.get('ColorFondo', ''), WidthIcon=250, HeightIcon=250,
                PorcentajeAnchoPromociones=0.7, AnchoPromociones=1500, AltoPromociones=600, IsEmpresa=False)


def v_empresa_opt(e):
    return {'Id': e['Id'], 'Nombre': e['Nombre'], 'Logo': e.get('Logo') or img('logo', e['Id'], 250, 250),
            'ColorFondo': e['ColorFondo'], 'IsAbierto': e.get('IsAbierto', True), 'IsProximamente': False,
            'HabilitarPedidoHorario': e.get('HabilitarPedidoHorario', False), 'HasSedes': e.get('HasSedes', False),
            'ShowSiCobertura': e.get('ShowSiCobertura', True), 'IdTipoEmpresa': e['IdTipoEmpresa'], 'Tipo': tipo_de(e)}


def tipo_de(e):
    t = by_id('TiposEmpresa', e['IdTipoEmpresa'])
    return t['Tipo'] if t else ''


def v_producto_opt(p):
    e = empresa_de(p)
    out = {'Id': p['Id'], 'IdEmpresa': p['IdEmpresa'], 'Nombre': p['Nombre'], 'Descripcion': p.get('Descripcion', ''),
           'Precio': p['Precio'], 'Imagen': p.get('Imagen') or img('producto', p['Id'], 400, 400),
           'ColorFondo': e['ColorFondo'], 'NombreEmpresa': e['Nombre'], 'Fondo': e['ColorFondo'],
           'Logo': e.get('Logo') or img('logo', e['Id'], 250, 250), 'HasSedes': e.get('HasSedes', False),
           'ShowSiCobertura': e.get('ShowSiCobertura', True), 'IsProximamente': False, 'IdCategoria': p.get('IdCategoria')}
    if p.get('PrecioAnterior'):
        out.update(PrecioAnterior=p['PrecioAnterior'], Descuento=p.get('Descuento', 0),
                   TextoDescuento=' dto.')
    return out


def v_promo(pr):
    p = by_id('Productos', pr['IdProducto'])
    e = empresa_de(p)
    return {'Id': pr['Id'], 'IdProducto': p['Id'], 'Nombre': pr['Nombre'], 'Imagen': pr.get('Imagen') or img('promo', pr['Id'], 750, 300),
            'Ancho': 1500, 'Alto': 600, 'ColorFondo': e['ColorFondo'], 'NombreEmpresa': e['Nombre'],
            'ColorFondoEmpresa': e['ColorFondo'], 'LogoEmpresa': e.get('Logo') or img('logo', e['Id'], 250, 250),
            'Precio': p['Precio'], 'IdEmpresa': e['Id']}


def v_noticia(n):
    # fields of both NoticiaDto and PaginaHomeCatDto (the home's news section reads the latter)
    return dict(n, HomeCatId=7, Imagen=n.get('Imagen') or img('noticia', n['Id'], 750, 375), Ancho=1500, Alto=750,
                Link=n.get('Link', ''), IsNoticiaHtml=n.get('IsNoticiaHtml', False), IsFormularioDinamico=False,
                ColorFondoHtml=n.get('ColorFondoHtml', '#ffffff'), DescripcionHtml=n.get('DescripcionHtml', ''), Css=n.get('Css', ''))


def v_direccion(d):
    c = ciudad_de(d['IdMunicipio'])
    return dict(d, Municipio=c['Nombre'] if c else '')


def v_texto(t, color='#000000'):
    return {'Descripcion': t, 'ColorTexto': color, 'ColorFondoInicio': '#00000000', 'ColorFondoFin': '#00000000'}


def v_tarjeta(t):
    out = {'Id': t['Id'], 'IdTipoDetalle': t['IdTipoDetalle'], 'IdElemento': t['IdElemento'], 'Mensaje': t.get('Mensaje', ''),
           'IsNoticiaHtml': t.get('IsNoticiaHtml', False), 'Imagen': t.get('Imagen') or img('tarjeta', t['Id'], 750, 375),
           'ImagenWidth': 750, 'ImagenHeight': 375, 'Crop': True, 'ShowSiCobertura': True, 'HasSedes': False,
           'ColorFondoLogo': '#ffffff'}
    for k in ('Texto1', 'Texto2', 'Texto3', 'Texto4', 'Texto5'):
        if t.get(k):
            out[k] = v_texto(t[k], '#000000' if k == 'Texto1' else '#666666')
    e = by_id('Empresas', t['IdElemento']) if t['IdTipoDetalle'] == 2 else None
    if e:
        out.update(HasSedes=e.get('HasSedes', False), ShowSiCobertura=e.get('ShowSiCobertura', True))
        if t.get('Logo'):
            out['Logo'] = e.get('Logo') or img('logo', e['Id'], 250, 250)
    return out


# ---------------------------------------------------------------- config + home

@route('api/getConfigServer', 's2/api/getConfigServer', raw=True)
def get_config_server(q, b):
    return {'UrlServer1': '{base}', 'UrlServer2': '{base}s2/'}


@route('movil/getHomeCategorias')
def get_home_categorias(q, b):
    con_usuario = usuario_de(arg(q, 'idUsuario')) is not None
    out = []
    for h in S.HomeCategorias:
        if h.get('SoloUsuario') and not con_usuario:
            continue
        if h.get('IdMunicipio') is not None and not same(h['IdMunicipio'], arg(q, 'idMunicipio')):
            continue
        x = {k: v for k, v in h.items() if k not in ('SoloUsuario', 'IdMunicipio')}
        x.setdefault('Icono', img('homecat', h['Id'], 96, 96))
        x.setdefault('VersionAndroid', 0)
        x.setdefault('IsHabilitado', True)
        if 'Contenidos' in h:
            x['Contenidos'] = [dict(c, Imagen=c.get('Imagen') or img('homecat-%s' % h['Id'], c['Id'], 750, 300))
                               for c in h['Contenidos']]
        out.append(x)
    return out


def promociones(q, top):
    idc, lat, lon = arg(q, 'idMunicipio'), argf(q, 'lat'), argf(q, 'lon')
    emp, tipo, filtro, sede = arg(q, 'idEmpresa'), arg(q, 'idTipoEmpresa'), arg(q, 'idFiltroEmpresa'), arg(q, 'idSede')
    out = []
    for pr in S.Promociones:
        if top and not pr.get('Top'):
            continue
        p = by_id('Productos', pr['IdProducto'])
        e = empresa_de(p)
        if not empresa_en_ciudad(e, idc) or (emp and not same(e['Id'], emp)) \
                or (tipo and not same(e['IdTipoEmpresa'], tipo)) or not en_filtro(e, filtro) \
                or (sede and sede not in [str(s['Id']) for s in sedes_de(e)] and not same(sede, e['Id'])):
            continue
        out.append((cerca(e, lat, lon, idc), pr['Id'], v_promo(pr)))
    return [x[2] for x in sorted(out, key=lambda t: (t[0], t[1]))]


@route('movil/GetPromocionesTop')
def get_promociones_top(q, b):
    return promociones(q, True)


@route('movil/GetPromociones')
def get_promociones(q, b):
    return promociones(q, False)


@route('movil/GetTiposEmpresa')
def get_tipos_empresa(q, b):
    idc = arg(q, 'idMunicipio')
    return [v_tipo(t) for t in S.TiposEmpresa if empresas_de(idc, t['Id'])]


@route('movil/getProductosTop')
def get_productos_top(q, b):
    ps = sorted(productos_de(arg(q, 'idMunicipio')), key=lambda p: (-p.get('Ventas', 0), p['Id']))
    return [v_producto_opt(p) for p in page(ps, q)]


@route('movil/getNoticias')
def get_noticias(q, b):
    idc = arg(q, 'idMunicipio')
    ns = [n for n in S.Noticias if n.get('IdMunicipio') is None or same(n['IdMunicipio'], idc)]
    return [v_noticia(n) for n in sorted(ns, key=lambda n: n['Fecha'], reverse=True)]


@route('movil/getProductosPersonalizados')
def get_productos_personalizados(q, b):
    u = usuario_de(arg(q, 'idUsuario'))
    if u is None:
        raise Fail(404, 'Usuario no encontrado')
    # types the user likes, plus the companies the user ordered from, ranked by sales
    empresas_pedidas = {s['IdEmpresa'] for s in S.Solicitudes if same(s['IdCliente'], u['IdUsuario'])}
    ps = [p for p in productos_de(arg(q, 'idCiudad'))
          if empresa_de(p)['IdTipoEmpresa'] in u.get('Preferencias', []) or p['IdEmpresa'] in empresas_pedidas]
    ps.sort(key=lambda p: (p['IdEmpresa'] not in empresas_pedidas, -p.get('Ventas', 0), p['Id']))
    return [v_producto_opt(p) for p in page(ps, q)]


@route('movil/getRegalos')
def get_regalos(q, b):
    u = usuario_de(arg(q, 'idUsuario'))
    if u is None:
        raise Fail(404, 'Usuario no encontrado')
    idc, solo_dom = arg(q, 'idCiudad'), arg(q, 'isDomicilio')
    out = []
    for r in S.Regalos:
        if not same(r['IdUsuario'], u['IdUsuario']) or r.get('Usado'):
            continue
        if r.get('IsDescuentoDomicilio'):
            if idc and r.get('IdMunicipio') is not None and not same(r['IdMunicipio'], idc):
                continue
            out.append({'Id': r['Id'], 'IdRegalo': r['Id'], 'Nombre': r['Nombre'], 'IsDescuentoDomicilio': True,
                        'TextoDescuentoDomicilio': r.get('TextoDescuentoDomicilio', ''), 'Imagen': img('regalo', r['Id'], 400, 400),
                        'Precio': 0, 'IdEmpresa': '', 'HasSedes': False, 'ShowSiCobertura': True})
            continue
        if solo_dom and solo_dom.lower() == 'true':
            continue
        p = by_id('Productos', r['IdProducto'])
        if not empresa_en_ciudad(empresa_de(p), idc):
            continue
        x = v_producto_opt(p)
        x.update(IdRegalo=r['Id'], Descuento=r['Descuento'], TextoDescuento=r.get('TextoDescuento', ''),
                 PrecioAnterior=p['Precio'], Precio=round(p['Precio'] * (100 - r['Descuento']) / 100))
        out.append(x)
    return page(out, q)


@route('movil/getTarjetas')
def get_tarjetas(q, b):
    idc, cat = arg(q, 'idMunicipio'), arg(q, 'idHomeCat') or arg(q, 'idCategoria')
    out = []
    for t in S.Tarjetas:
        if cat and not same(t['IdHomeCat'], cat):
            continue
        if t['IdTipoDetalle'] == 2 and not empresa_en_ciudad(by_id('Empresas', t['IdElemento']), idc):
            continue
        if t['IdTipoDetalle'] in (3, 4) and by_id('Productos', t['IdElemento']) not in productos_de(idc):
            continue
        out.append(v_tarjeta(t))
    return page(out, q)


@route('s2/api/getUsuarioInfo')
def get_usuario_info(q, b):
    u = usuario_de(arg(q, 'idUsuario'))
    if u is None:
        raise Fail(404, 'Usuario no encontrado')
    i = u['IdUsuario']
    total = len([s for s in S.Solicitudes if same(s['IdCliente'], i) and s['Estado'] in ESTADOS_ACTIVOS])
    # the account was opened on another device (a later login with another token)
    token = arg(q, 'token', '')
    cerrar = i in S.sesiones and S.sesiones[i] != token
    return {'TotalPedidos': total, 'CerrarSesion': cerrar}


# ---------------------------------------------------------------- city and address

@route('movil/GetMunicipioFiltro')
def get_municipio_filtro(q, b):
    cs = [c for c in S.Ciudades if arg(q, 'idMunicipio') is None or same(c['Id'], arg(q, 'idMunicipio'))]
    return [v_ciudad(c) for c in page(cs, q, 30)]


@route('movil/getPreferenciasUsuario')
def get_preferencias_usuario(q, b):
    u = usuario_de(arg(q, 'idUsuario'))
    if u is None:
        raise Fail(404, 'Usuario no encontrado')
    todas = argb(q, 'allDirecciones')
    ds = [v_direccion(d) for d in S.Direcciones if same(d['IdUsuario'], u['IdUsuario'])
          and (todas or same(d['IdMunicipio'], arg(q, 'idMunicipio')))]
    regalos = [r for r in S.Regalos if same(r['IdUsuario'], u['IdUsuario']) and not r.get('Usado')]
    return {'HasDescuentos': bool(regalos), 'Direcciones': ds}


@route('movil/getDireccionesPedidosNuevo')
def get_direcciones_pedidos(q, b):
    return [v_direccion(d) for d in S.Direcciones if same(d['IdUsuario'], arg(q, 'idUsuario'))
            and (arg(q, 'idMunicipio') is None or same(d['IdMunicipio'], arg(q, 'idMunicipio')))]


@route('movil/addOrEditDireccionUsuario')
def add_or_edit_direccion(q, b):
    campos = ('Via', 'Parte1', 'Parte2', 'Parte3', 'Barrio', 'Lat', 'Lon', 'IdMunicipio', 'IdUsuario', 'IdPersona', 'HasCoordenadas')
    if usuario_de(bget(b, 'IdUsuario')) is None:
        raise Fail(404, 'Usuario no encontrado')
    nueva = {k: bget(b, k, '') for k in campos}
    d = by_id('Direcciones', bget(b, 'Id'))
    if d is None or not same(d['IdUsuario'], nueva['IdUsuario']):
        # same text for the same user: reuse it instead of duplicating
        d = next((x for x in S.Direcciones if same(x['IdUsuario'], nueva['IdUsuario']) and
                  all(str(x[k]) == str(nueva[k]) for k in ('Via', 'Parte1', 'Parte2', 'Parte3', 'Barrio', 'IdMunicipio'))), None)
    if d is None:
        d = {'Id': S.nid('Direcciones')}
        S.Direcciones.append(d)
    d.update(nueva)
    return d['Id']


def coords_de(direccion, ciudad):
    """'Calle 5 # 12 - 30' -> city centre + (5, 12) blocks of 0.001 degrees; inverse of direccion_de."""
    c = next((c for c in S.Ciudades if ciudad and c['Nombre'].lower() == ciudad.strip().lower()), None) or S.Ciudades[0]
    nums = [int(n) for n in re.findall(r'\d+', direccion or '')]
    if len(nums) < 2:
        h = hashlib.md5((direccion or '').encode()).digest()
        nums = [h[0] % 60, h[1] % 60]
    return c, round(c['Lat'] + nums[0] * 0.001, 6), round(c['Lon'] + nums[1] * 0.001, 6)


def direccion_de(lat, lon):
    c = min(S.Ciudades, key=lambda c: dist(lat, lon, c['Lat'], c['Lon']))
    calle, carrera = round((lat - c['Lat']) / 0.001), round((lon - c['Lon']) / 0.001)
    barrio = c['Barrios'][(abs(calle) + abs(carrera)) % len(c['Barrios'])]
    return {'Id': 0, 'Via': 'Calle', 'Parte1': str(abs(calle)), 'Parte2': str(abs(carrera)), 'Parte3': str(10 + abs(calle * 7 + carrera) % 80),
            'Barrio': barrio, 'Lat': '%.6f' % lat, 'Lon': '%.6f' % lon, 'IdMunicipio': str(c['Id']), 'Municipio': c['Nombre'],
            'IdUsuario': '', 'IdPersona': '', 'HasCoordenadas': True}


@route('movil/getCoordenadasDireccion')
def get_coordenadas_direccion(q, b):
    if arg(q, 'direccion') is None:
        raise Fail(404, 'Dirección vacía')
    _, lat, lon = coords_de(arg(q, 'direccion'), arg(q, 'ciudad'))
    return {'Latitud': lat, 'Longitud': lon}


@route('movil/getDireccionByCoordenadas')
def get_direccion_by_coordenadas(q, b):
    lat, lon = argf(q, 'lat'), argf(q, 'lon')
    if lat is None or lon is None:
        raise Fail(404, 'Coordenadas inválidas')
    return direccion_de(lat, lon)


# ---------------------------------------------------------------- catalogue

DIAS = ['Lunes', 'Martes', 'Miércoles', 'Jueves', 'Viernes', 'Sábado', 'Domingo']


def sin_tildes(t):
    return ''.join(c for c in unicodedata.normalize('NFD', (t or '').lower()) if unicodedata.category(c) != 'Mn')


def coincide(texto, consulta):
    t = sin_tildes(texto)
    return all(w in t for w in sin_tildes(consulta).split())


def v_horario(e):
    desde, _, hasta = (e.get('Horario') or '').partition(' - ')
    if not hasta:
        desde, hasta = '00:00', '23:59'
    return [{'IdDia': i + 1, 'Dia': d, 'HorarioDia': {'Desde': desde, 'Hasta': hasta, 'IgDesde': desde, 'IgHasta': hasta}}
            for i, d in enumerate(DIAS)]


def hijas(idc):
    return [c for c in S.Categorias if same(c.get('IdPadre'), idc)]


def con_hijas(idc):
    ids = {int(idc)}
    for c in hijas(idc):
        ids |= con_hijas(c['Id'])
    return ids


def v_categoria(c):
    e = by_id('Empresas', c['IdEmpresa'])
    total = len([p for p in S.Productos if p.get('IdCategoria') in con_hijas(c['Id']) and p.get('Activo', True)])
    out = {'Id': c['Id'], 'IdEmpresa': c['IdEmpresa'], 'Nombre': c['Nombre'], 'Img': c.get('Img') or img('categoria', c['Id'], 300, 300),
           'Ancho': 1500, 'Alto': 1500, 'Crop': True, 'ColorFondo': '#ffffff', 'ColorLetra': '#000000', 'Total': total,
           'NombreEntidad': e['Nombre'], 'LogoEntidad': e.get('Logo') or img('logo', e['Id'], 250, 250), 'ColorEntidad': e['ColorFondo'],
           'Logo': e.get('Logo') or img('logo', e['Id'], 250, 250), 'ColorFondoCat': e['ColorFondo'], 'ColorLetraCat': e.get('ColorLetra', '#ffffff')}
    if hijas(c['Id']):
        out['Categorias'] = [v_categoria(h) for h in hijas(c['Id'])]
    return out


def estado_empresa(e):
    abierto = e.get('IsAbierto', True)
    return {'Estado': 1 if abierto else 2, 'TextoEstado': 'Abierto' if abierto else 'Cerrado',
            'ColorEstado': '#2E7D32' if abierto else '#9E9E9E', 'ColorTextoEstado': '#FFFFFF', 'AlfaCerrado': 0.4,
            'TiempoEntrega': e.get('TiempoEntrega', '30 - 45 min'), 'Calificacion': e.get('Calificacion', 4.5)}


def v_empresa(e, sede=None):
    c = ciudad_de(e['IdMunicipio'])
    s = sede or {}
    out = {'Id': e['Id'], 'Nombre': e['Nombre'], 'IdTipoEmpresa': e['IdTipoEmpresa'], 'Tipo': tipo_de(e),
           'IdMunicipio': s.get('IdMunicipio', e['IdMunicipio']), 'Municipio': c['Nombre'], 'Departamento': c['Departamento'],
           'IdSede': s.get('Id', ''), 'NombreSede': s.get('Nombre', ''), 'Barrio': s.get('Barrio', e.get('Barrio', '')),
           'Direccion': s.get('Direccion', e.get('Direccion', '')), 'Latitud': s.get('Latitud', e['Latitud']),
           'Longitud': s.get('Longitud', e['Longitud']), 'Telefono': e.get('Telefono', ''), 'Nit': e.get('Nit', ''),
           'Logo': e.get('Logo') or img('logo', e['Id'], 250, 250), 'LogoBanner': e.get('LogoBanner') or img('banner-empresa', e['Id'], 1500, 900),
           'ImagenLocal': img('local', e['Id'], 750, 450), 'Icono': img('logo', e['Id'], 250, 250), 'Splash': img('splash-empresa', e['Id'], 400, 700),
           'ColorFondo': e['ColorFondo'], 'ColorLetra': e.get('ColorLetra', '#FFFFFF'), 'ColorLetraCategoria': '#000000',
           'IsAbierto': e.get('IsAbierto', True), 'IsProximamente': False, 'IsPublicar': True,
           'HabilitarPedidoHorario': e.get('HabilitarPedidoHorario', False), 'ProximoHorario': e.get('ProximoHorario', ''),
           'HasSedes': e.get('HasSedes', False), 'ShowSiCobertura': e.get('ShowSiCobertura', True),
           'RestriccionEdad': False, 'RestriccionEdadTexto': '', 'LinkWeb': '', 'TextoPublicacion': '',
           'PorcentajeAncho': 0.7, 'Ancho': 1500, 'Alto': 600, 'WidthIcon': 250, 'HeightIcon': 250,
           'Horario': v_horario(e)}
    out.update(estado_empresa(e))
    return out


def v_sede(s):
    e = by_id('Empresas', s['IdEmpresa'])
    out = {'Id': s['Id'], 'IdEmpresa': e['Id'], 'Nombre': s['Nombre'], 'Direccion': s['Direccion'],
           'Imagen': s.get('Imagen') or img('sede', s['Id'], 300, 300), 'ColorFondo': e['ColorFondo']}
    out.update(estado_empresa(dict(e, **s)))
    return out


def v_producto(p, idu=None, descuento=False):
    e = empresa_de(p)
    c = ciudad_de(e['IdMunicipio'])
    cat = by_id('Categorias', p.get('IdCategoria'))
    out = v_producto_opt(p)
    out.update(IdSede='', IdCategoria=p.get('IdCategoria', ''), NombreCategoria=cat['Nombre'] if cat else '',
               Cantidad=1, TipoCantidad=0, Ancho=1500, Alto=1500, Estado=p.get('Activo', True), Stock=p.get('Stock', 0),
               IsStock=False, IsCarroCompras=True, TextoBotonCarro='Agregar al carrito',
               RequiereDestino=p.get('RequiereDestino', False), RequiereServicioHoras=False, RequiereZona=False,
               HabilitadoVerOpiniones=p.get('Opiniones', False), HabilitadoReponderOpiniones=p.get('Opiniones', False),
               RequiereComentarIngredientesNoDeseados=p.get('RequiereComentarIngredientesNoDeseados', False),
               IdMunicipio=e['IdMunicipio'], Municipio=c['Nombre'], Departamento=c['Departamento'],
               Imagenes=[out['Imagen'], img('producto-%s' % p['Id'], 2, 400, 400)], Videos=[], Entidad=v_empresa(e))
    if descuento and idu:
        r = next((r for r in S.Regalos if same(r['IdUsuario'], idu) and same(r.get('IdProducto'), p['Id']) and not r.get('Usado')), None)
        if r:
            out.update(IdRegalo=r['Id'], PrecioAnterior=p['Precio'], Descuento=r['Descuento'], TextoDescuento=r.get('TextoDescuento', ''),
                       Precio=round(p['Precio'] * (100 - r['Descuento']) / 100), IsPremio=True)
    return out


@route('movil/GetEmpresasOptimizado')
def get_empresas_optimizado(q, b):
    idc, lat, lon = arg(q, 'idMunicipio'), argf(q, 'lat'), argf(q, 'lon')
    es = empresas_de(idc, arg(q, 'idTipoEmpresa'), arg(q, 'idFiltroEmpresa'))
    es.sort(key=lambda e: (not e.get('IsAbierto', True), cerca(e, lat, lon, idc), e['Id']))
    return [v_empresa_opt(e) for e in page(es, q)]


@route('movil/GetFiltrosEmpresa')
def get_filtros_empresa(q, b):
    idc, tipo = arg(q, 'idMunicipio'), arg(q, 'idTipoEmpresa')
    usados = {f for e in empresas_de(idc, tipo) for f in e.get('Filtros', [])}
    return [dict(f, Imagen=f.get('Imagen') or img('filtro', f['IdFiltroEmpresa'], 200, 200))
            for f in S.FiltrosEmpresa if f['IdFiltroEmpresa'] in usados and (tipo is None or same(f['IdTipoEmpresa'], tipo))]


@route('movil/GetEmpresas')
def get_empresas(q, b):
    if arg(q, 'idEmpresa'):
        e = by_id('Empresas', arg(q, 'idEmpresa'))
        if e is None:
            raise Fail(404, 'La empresa no existe')
        sede = by_id('Sedes', arg(q, 'idSede'))
        out = v_empresa(e, sede if sede and same(sede['IdEmpresa'], e['Id']) else None)
        out['Categorias'] = [v_categoria(c) for c in S.Categorias if same(c['IdEmpresa'], e['Id']) and c.get('IdPadre') is None]
        return out
    es = empresas_de(arg(q, 'idMunicipio'), arg(q, 'idTipoEmpresa'), arg(q, 'idFiltroEmpresa'))
    return [v_empresa(e) for e in page(es, q)]


@route('movil/GetSedesEmpresa')
def get_sedes_empresa(q, b):
    e = by_id('Empresas', arg(q, 'idEmpresa'))
    if e is None:
        raise Fail(404, 'La empresa no existe')
    lat, lon = argf(q, 'lat'), argf(q, 'lon')
    d = by_id('Direcciones', arg(q, 'idDireccion'))
    if (lat is None or lon is None) and d:
        lat, lon = float(d['Lat']), float(d['Lon'])
    ss = [s for s in sedes_de(e) if arg(q, 'idCiudad') is None or same(s['IdMunicipio'], arg(q, 'idCiudad'))]
    if lat is not None and lon is not None:
        # coverage: branches within the company's radius of the address, nearest first
        ss = sorted([s for s in ss if dist(lat, lon, s['Latitud'], s['Longitud']) <= e.get('CoberturaKm', 25)],
                    key=lambda s: dist(lat, lon, s['Latitud'], s['Longitud']))
    return [v_sede(s) for s in page(ss, q)]


@route('movil/GetCiudadesSedes')
def get_ciudades_sedes(q, b):
    e = by_id('Empresas', arg(q, 'idEmpresa'))
    if e is None:
        raise Fail(404, 'La empresa no existe')
    ids = {s['IdMunicipio'] for s in sedes_de(e)} or {e['IdMunicipio']}
    return [v_ciudad(c) for c in S.Ciudades if c['Id'] in ids]


@route('movil/GetCategorias', 'movil/GetcategoriasCompletas')
def get_categorias(q, b):
    padre = arg(q, 'idCategoria')
    return [v_categoria(c) for c in S.Categorias if same(c['IdEmpresa'], arg(q, 'idEmpresa'))
            and (same(c.get('IdPadre'), padre) if padre else c.get('IdPadre') is None)]


def productos_filtrados(q):
    admin = argb(q, 'Administrable') or argb(q, 'isNotActivo')
    ps = [p for p in S.Productos if admin or p.get('Activo', True)]
    if arg(q, 'idEmpresa'):
        ps = [p for p in ps if same(p['IdEmpresa'], arg(q, 'idEmpresa'))]
    ps = [p for p in ps if not any(same(x['IdSede'], arg(q, 'idSede')) and same(x['IdProducto'], p['Id']) for x in S.d.get('SedesSinProductos', []))]
    if arg(q, 'idCategoria'):
        ids = con_hijas(arg(q, 'idCategoria'))
        ps = [p for p in ps if p.get('IdCategoria') in ids]
    if arg(q, 'idMunicipio') or arg(q, 'idTipoEmpresa') or arg(q, 'idFiltroEmpresa'):
        ids = {e['Id'] for e in empresas_de(arg(q, 'idMunicipio'), arg(q, 'idTipoEmpresa'), arg(q, 'idFiltroEmpresa'))}
        ps = [p for p in ps if p['IdEmpresa'] in ids]
    return ps


@route('movil/GetProductosLight')
def get_productos_light(q, b):
    return [v_producto_opt(p) for p in page(productos_filtrados(q), q)]


@route('movil/Getproductos')
def get_productos(q, b):
    if arg(q, 'idProducto') is None:
        return [v_producto_opt(p) for p in page(productos_filtrados(q), q)]
    p = by_id('Productos', arg(q, 'idProducto'))
    if p is None or not (p.get('Activo', True) or argb(q, 'IsNotActivo')):
        raise Fail(404, 'El producto no existe')
    return v_producto(p, arg(q, 'idUsuario'), argb(q, 'getDescuento'))


@route('movil/getSeleccionesProducto')
def get_selecciones_producto(q, b):
    return [dict(s, IsVisible=True) for s in S.Selecciones if same(s['IdProducto'], arg(q, 'idProducto'))]


def v_comentario(c):
    u = usuario_de(c['IdUsuario']) or {}
    return {'Id': c['Id'], 'Descripcion': c['Descripcion'], 'Fecha': c['Fecha'], 'IsActivo': c.get('IsActivo', True),
            'Nombre': ('%s %s' % (u.get('Nombre', ''), u.get('Apellido', ''))).strip() or 'Usuario',
            'Imagen': img('usuario', c['IdUsuario'], 200, 200),
            'CantidadRespuestas': len([r for r in S.Comentarios if same(r.get('IdPadre'), c['Id'])])}


def comentarios(q, padre):
    cs = [c for c in S.Comentarios if (argb(q, 'isEmpresa') or c.get('IsActivo', True))
          and (same(c.get('IdPadre'), padre) if padre else c.get('IdPadre') is None and same(c['IdProducto'], arg(q, 'idProducto')))]
    cs.sort(key=lambda c: c['Fecha'], reverse=padre is None)
    return [v_comentario(c) for c in page(cs, q)]


@route('movil/getComentariosProducto')
def get_comentarios_producto(q, b):
    return comentarios(q, None)


@route('movil/getRespuestasComentario')
def get_respuestas_comentario(q, b):
    return comentarios(q, arg(q, 'idComentario'))


@route('movil/comentarProducto', 'movil/responderComentario')
def comentar_producto(q, b):
    u, texto = usuario_de(bget(b, 'idUsuario')), (bget(b, 'comentario') or '').strip()
    padre = by_id('Comentarios', bget(b, 'idComentario')) if bget(b, 'idComentario') else None
    p = by_id('Productos', padre['IdProducto'] if padre else bget(b, 'idProducto'))
    if u is None or p is None or not texto:
        raise Fail(404, 'No se pudo publicar el comentario')
    c = {'Id': S.nid('Comentarios'), 'IdProducto': p['Id'], 'IdUsuario': u['IdUsuario'], 'Descripcion': texto,
         'Fecha': ahora(), 'IsActivo': True, 'IdPadre': padre['Id'] if padre else None}
    S.Comentarios.append(c)
    return c['Id']


@route('movil/activarComentario')
def activar_comentario(q, b):
    c = by_id('Comentarios', arg(q, 'idComentario'))
    if c is None:
        raise Fail(404, 'El comentario no existe')
    c['IsActivo'] = argb(q, 'activo')
    return c['IsActivo']


@route('movil/BuscarProductos')
def buscar_productos(q, b):
    texto = arg(q, 'Descripcion', '')
    out = []
    for p in productos_filtrados(q):
        cat = by_id('Categorias', p.get('IdCategoria')) or {}
        if coincide('%s %s %s' % (p['Nombre'], p.get('Descripcion', ''), cat.get('Nombre', '')), texto):
            e = empresa_de(p)
            out.append(dict(v_producto_opt(p), Sede='', Estado=estado_empresa(e)['Estado']))
    return page(out, q)


@route('movil/getCategoriasByNombre')
def get_categorias_by_nombre(q, b):
    ids = {e['Id'] for e in empresas_de(arg(q, 'idMunicipio'), arg(q, 'idTipoEmpresa'))}
    cs = [c for c in S.Categorias if c['IdEmpresa'] in ids and coincide(c['Nombre'], arg(q, 'Descripcion', ''))]
    return [v_categoria(c) for c in page(cs, q)]


def v_empresa_busqueda(e):
    out = dict(v_empresa_opt(e), FondoLogo=e['ColorFondo'], Ubicacion='%s, %s' % (e.get('Barrio', ''), ciudad_de(e['IdMunicipio'])['Nombre']),
               Descuento='', ColorDescuentoIn='#E53935', ColorDescuentoFin='#FB8C00', IdEmpresa=e['Id'])
    out.update(estado_empresa(e))
    return out


@route('movil/getEmpresasByNombreNew')
def get_empresas_by_nombre(q, b):
    es = [e for e in empresas_de(arg(q, 'idMunicipio'), arg(q, 'idTipoEmpresa'))
          if coincide('%s %s' % (e['Nombre'], by_id('TiposEmpresa', e['IdTipoEmpresa'])['Descripcion']), arg(q, 'Descripcion', ''))]
    return [v_empresa_busqueda(e) for e in page(es, q)]


@route('movil/SearchEmpresasByProducto')
def search_empresas_by_producto(q, b):
    texto = arg(q, 'Descripcion', '')
    es = [e for e in empresas_de(arg(q, 'idMunicipio'), arg(q, 'idTipoEmpresa'))
          if any(coincide('%s %s' % (p['Nombre'], p.get('Descripcion', '')), texto)
                 for p in S.Productos if p['IdEmpresa'] == e['Id'] and p.get('Activo', True))]
    return [v_empresa_busqueda(e) for e in page(es, q)]


@route('movil/getNoticia')
def get_noticia(q, b):
    n = by_id('Noticias', arg(q, 'idNoticia'))
    if n is None:
        raise Fail(404, 'La noticia no existe')
    return v_noticia(n)


# ---------------------------------------------------------------- account

def sha256(t):
    return hashlib.sha256((t or '').encode('utf-8')).hexdigest()


def clave_ok(u, enviada, cifrada):
    guardada = u.get('PasswordSha256') or sha256(u.get('Password', ''))
    return (enviada or '').lower() == guardada if cifrada else sha256(enviada) == guardada


def v_usuario(u, token_usuario=''):
    c = ciudad_de(u.get('IdMunicipio')) or {}
    out = {k: u.get(k, '') for k in ('IdUsuario', 'IdPersona', 'Identificacion', 'Nombre', 'Apellido', 'Direccion', 'Barrio',
                                      'IdMunicipio', 'Correo', 'NombreEntidad', 'MunicipioEntidad')}
    out.update(Telefono=u['Celular'], Municipio=c.get('Nombre', ''), Departamento=c.get('Departamento', ''),
               IdRol=str(u.get('IdRol', 1)), TokenUsuario=token_usuario, Imagen=u.get('Imagen') or img('usuario', u['IdUsuario'], 200, 200),
               IdEntidad=u.get('IdEntidad', 0), IdMunicipioEntidad=u.get('IdMunicipioEntidad', 0),
               HasTiendas=any(same(t.get('IdUsuario'), u['IdUsuario']) for t in S.d.get('Tiendas', [])),
               ActualizarInfo='0', IdUsuarioCf=str(u['IdUsuario']),  # the chat sends the "Cf" ids as text
               IdEntidadCf=str(u['IdEntidad']) if u.get('IdEntidad') else '', IdSedeCf='',
               HasRegistrosFormularioDinamico=any(same(r['IdUsuario'], u['IdUsuario']) for r in S.d.get('RegistrosFormularios', [])))
    # which optional switches the user's company has (stores area: ConfiguracionEntidades)
    c = next((c for c in S.d.get('ConfiguracionEntidades', []) if same(c['IdEntidad'], u.get('IdEntidad'))), {})
    out.update(HasDomiEntrega=c.get('HasDomiEntrega', False), IsHabilitarPedidoRapido=c.get('IsHabilitarPedidoRapido', False))
    if c.get('IsHabilitarPedidoRapido'):
        out['TokenPedidoRapido'] = token_pedido_rapido(c['IdEntidad'])
    if u.get('IdEntidad'):
        out.update(TokenEmpresa=sha256('empresa-%s' % u['IdEntidad'])[:32], IdSede='')
    return out


def token_pedido_rapido(ide):
    return sha256('pedido-rapido-%s' % ide)[:24]


def iniciar(u, q):
    token_usuario = sha256('%s-%s' % (u['IdUsuario'], time.time()))[:32]
    S.sesiones[u['IdUsuario']] = arg(q, 'token', '')
    return v_usuario(u, token_usuario)


@route('s2/api/IniciarSesion')
def iniciar_sesion(q, b):
    cel = arg(q, 'celular', '')
    u = next((x for x in S.Usuarios if x.get('Correo') and x['Correo'].lower() == cel.lower()), None) if '@' in cel \
        else usuario_por_celular(cel)
    if u is None:
        raise Fail(202, 'El usuario no existe')
    if not clave_ok(u, arg(q, 'password'), argb(q, 'isCifrado')):
        raise Fail(404, 'Credenciales inválidas')
    return iniciar(u, q)


@route('s2/api/IniciarSesionGoogle')
def iniciar_sesion_google(q, b):
    uid, correo = arg(q, 'uid'), arg(q, 'correo', '')
    if uid is None:
        raise Fail(404, 'Cuenta de Google inválida')
    u = next((x for x in S.Usuarios if same(x.get('GoogleUid'), uid) or (correo and x.get('Correo', '').lower() == correo.lower())), None)
    if u is None:
        nombre = (arg(q, 'nombre', '') + ' ').split(' ', 1)
        u = {'IdUsuario': S.nid('Usuarios', 'IdUsuario'), 'Celular': arg(q, 'telefono', ''), 'Nombre': nombre[0],
             'Apellido': nombre[1].strip(), 'Correo': correo, 'IdRol': 1, 'Preferencias': []}
        u['IdPersona'] = u['IdUsuario']
        S.Usuarios.append(u)
    u['GoogleUid'] = uid
    return iniciar(u, q)


@route('s2/api/CerrarSesion')
def cerrar_sesion(q, b):
    u = usuario_de(arg(q, 'idUsuario'))
    if u is not None:
        S.sesiones.pop(u['IdUsuario'], None)
    return True


def enviar_codigo(cel, accion):
    """Stand-in for the SMS: the code is derived from the phone and printed on stdout."""
    codigo = '%04d' % (int(sha256('sms-' + cel), 16) % 9000 + 1000)
    S.codigos[cel] = codigo
    S.pendientes[cel] = accion
    print('SMS %s: Tu código es #%s' % (cel, codigo), flush=True)
    return {'Celular': cel, 'Mensaje': 'Código enviado'}


@route('movil/RegistroPersonaNew')
def registro_persona_new(q, b):
    cel = re.sub(r'\D', '', str(bget(b, 'Celular', '')))
    if len(cel) < 7 or not bget(b, 'Password'):
        raise Fail(404, 'Datos de registro incompletos')
    if usuario_por_celular(cel):
        raise Fail(303, 'El celular ya está registrado')
    return enviar_codigo(cel, {'tipo': 'registro', 'Nombre': bget(b, 'Nombre', ''), 'Apellido': bget(b, 'Apellido', ''),
                               'PasswordSha256': str(bget(b, 'Password')).lower(), 'Direccion': bget(b, 'Direccion') or {}})


@route('movil/registrarUsuario')
def registrar_usuario(q, b):
    cel = re.sub(r'\D', '', arg(q, 'celular', ''))
    if usuario_por_celular(cel):
        raise Fail(303, 'El celular ya está registrado')
    accion = S.pendientes.get(cel) if (S.pendientes.get(cel) or {}).get('tipo') == 'registro' else \
        {'tipo': 'registro', 'Nombre': '', 'Apellido': '', 'PasswordSha256': sha256(arg(q, 'password', '')), 'Direccion': {}}
    return enviar_codigo(cel, accion)


@route('movil/RecuperarPassword')
def recuperar_password(q, b):
    cel = arg(q, 'celular', '')
    u = next((x for x in S.Usuarios if x.get('Correo', '').lower() == cel.lower()), None) if '@' in cel else usuario_por_celular(cel)
    if u is None:
        raise Fail(202, 'El usuario no existe')
    if not arg(q, 'password'):
        raise Fail(404, 'Contraseña vacía')
    return enviar_codigo(re.sub(r'\D', '', u['Celular']) if '@' not in cel else cel,
                         {'tipo': 'password', 'IdUsuario': u['IdUsuario'], 'Password': arg(q, 'password')})


@route('movil/validarSms')
def validar_sms(q, b):
    cel = arg(q, 'celular', '')
    cel = cel if '@' in cel else re.sub(r'\D', '', cel)
    accion = S.pendientes.get(cel)
    if accion is None or arg(q, 'codigo') != S.codigos.get(cel):
        raise Fail(404, 'Código inválido')
    del S.pendientes[cel], S.codigos[cel]
    if accion['tipo'] == 'password':
        u = usuario_de(accion['IdUsuario'])
        u.pop('PasswordSha256', None)
        u['Password'] = accion['Password']
        return {'IdUsuario': u['IdUsuario']}
    i = S.nid('Usuarios', 'IdUsuario')
    d = accion['Direccion']
    u = {'IdUsuario': i, 'IdPersona': i, 'Celular': cel, 'PasswordSha256': accion['PasswordSha256'], 'Nombre': accion['Nombre'],
         'Apellido': accion['Apellido'], 'Identificacion': '', 'Correo': '', 'IdRol': 1, 'Preferencias': [],
         'Direccion': '%s %s # %s - %s' % tuple(bget(d, k, '') for k in ('Via', 'Parte1', 'Parte2', 'Parte3')) if bget(d, 'Via') else '',
         'Barrio': bget(d, 'Barrio', ''), 'IdMunicipio': bget(d, 'IdMunicipio', '')}
    S.Usuarios.append(u)
    if bget(d, 'Via'):
        S.Direcciones.append(dict({k: bget(d, k, '') for k in ('Via', 'Parte1', 'Parte2', 'Parte3', 'Barrio', 'Lat', 'Lon', 'IdMunicipio')},
                                  Id=S.nid('Direcciones'), IdUsuario=i, IdPersona=i, HasCoordenadas=bool(bget(d, 'Lat'))))
    return {'IdUsuario': i}


# ---------------------------------------------------------------- HTTP plumbing

def bget(b, name, default=None):
    for k, v in (b or {}).items():
        if k.lower() == name.lower():
            return default if v is None else v
    return default


def png(w, h, rgb):
    def chunk(t, data):
        return struct.pack('>I', len(data)) + t + data + struct.pack('>I', zlib.crc32(t + data) & 0xffffffff)
    raw = (b'\x00' + bytes(rgb) * w) * h
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 2, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(raw, 9)) + chunk(b'IEND', b''))


_png_cache = {}


def imagen(name, q):
    w = min(max(argi(q, 'w', 200), 1), 1600)
    h = min(max(argi(q, 'h', 200), 1), 1600)
    m = re.fullmatch(r'[0-9a-fA-F]{6}', name.rsplit('-', 1)[-1])
    if m:
        rgb = bytes.fromhex(m.group(0))
    else:
        d = hashlib.md5(name.encode()).digest()
        rgb = bytes(60 + x % 160 for x in d[:3])
    key = (rgb, w, h)
    if key not in _png_cache:
        _png_cache[key] = png(w, h, rgb)
    return _png_cache[key]


class Handler(BaseHTTPRequestHandler):
    protocol_version = 'HTTP/1.1'
    server_version = 'MirinoStub/1.0'

    def log_message(self, fmt, *args):
        if not self.server.quiet:
            sys.stderr.write('%s %s\n' % (time.strftime('%H:%M:%S'), fmt % args))

    def base(self):
        return 'http://%s/' % (self.headers.get('Host') or '127.0.0.1:%d' % self.server.server_address[1])

    def send(self, status, body, ctype='application/json; charset=utf-8'):
        self.send_response(status)
        self.send_header('Content-Type', ctype)
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def send_json(self, status, obj):
        text = json.dumps(obj).replace('{base}', self.base())
        self.send(status, text.encode('utf-8'))

    def do_GET(self):
        self.handle_any(None)

    def do_POST(self):
        if 'chunked' in (self.headers.get('Transfer-Encoding') or '').lower():
            raw = b''
            while True:  # chunked body (the app's multipart uploads stream this way)
                n = int(self.rfile.readline().split(b';')[0].strip() or b'0', 16)
                if n == 0:
                    while self.rfile.readline() not in (b'\r\n', b'\n', b''):
                        pass
                    break
                raw += self.rfile.read(n)
                self.rfile.readline()
        else:
            n = int(self.headers.get('Content-Length') or 0)
            raw = self.rfile.read(n) if n else b''
        try:
            body = json.loads(raw.decode('utf-8')) if raw.strip() else {}
        except ValueError:  # multipart uploads: the routes read the bytes themselves
            body = {'_raw': raw, '_type': self.headers.get('Content-Type') or ''}
        self.handle_any(body if isinstance(body, dict) else {})

    def handle_any(self, body):
        # raw UTF-8 in the request line arrives as latin-1 text
        target = self.path.encode('latin-1', 'replace').decode('utf-8', 'replace')
        parts = urlsplit(target)
        q = {k.lower(): v[0] for k, v in parse_qs(parts.query, keep_blank_values=True).items()}
        path = parts.path.strip('/')
        if path.startswith('img/') and path.endswith('.png'):
            return self.send(200, imagen(path[4:-4], q), 'image/png')
        fn, raw = ROUTES.get(path.lower(), (None, False))
        if fn is None:
            return self.send_json(404, {'Response': 404, 'Mensaje': 'Ruta desconocida: /' + path})
        try:
            with S.lock:
                data = fn(q, body)
            if raw == 'html':
                return self.send(200, data.replace('{base}', self.base()).encode('utf-8'), 'text/html; charset=utf-8')
            self.send_json(200, data if raw else {'Response': 707, 'Data': data})
        except Fail as f:
            self.send_json(200, {'Response': f.code, 'Mensaje': f.msg})
        except Exception as e:  # a bug here must not look like a network failure to the app
            import traceback
            traceback.print_exc()
            self.send_json(200, {'Response': 404, 'Mensaje': 'Error del servidor: %s' % e})


def main():
    global S
    ap = argparse.ArgumentParser(description='Local backend stand-in for the app')
    ap.add_argument('--port', type=int, default=8765)
    ap.add_argument('--seed', default=os.path.join(HERE, 'seed.json'))
    ap.add_argument('--quiet', action='store_true', help='no request log on stderr')
    a = ap.parse_args()
    with open(a.seed, encoding='utf-8') as f:
        seed = json.load(f)
    # each job area keeps its routes in routes_<area>.py and its extra seed data in seed_<area>.json
    sys.modules.setdefault('server', sys.modules[__name__])
    for name in sorted(os.listdir(HERE)):
        if name.startswith('routes_') and name.endswith('.py'):
            __import__(name[:-3])
        elif name.startswith('seed_') and name.endswith('.json'):
            with open(os.path.join(HERE, name), encoding='utf-8') as f:
                for k, v in json.load(f).items():
                    seed[k] = seed.get(k, []) + v if isinstance(v, list) else v
    S = Store(seed)
    srv = ThreadingHTTPServer(('127.0.0.1', a.port), Handler)
    srv.daemon_threads = True
    srv.quiet = a.quiet
    port = srv.server_address[1]
    print('PORT %d' % port)
    print('READY http://127.0.0.1:%d/' % port, flush=True)
    try:
        srv.serve_forever()
    except KeyboardInterrupt:
        pass


if __name__ == '__main__':
    main()

# Bingo: the city's bingo server (Servidor2 = {base}bingo/). Each game draws its balls in a fixed order made from
# its Semilla; BalotasIniciales are out when the game is first asked for, and the latest-ball request draws one more
# once SegundosBalotaNueva have passed since the last one. Cards are made from the Semilla too (Id = game * 100 + number);
# a player's marks are kept only for drawn balls, and validarJuegoBingo checks the game's figure on those marks.
import random
import time

import server
from server import route, Fail, arg, argi, argb, page, by_id, same, img, ahora, usuario_de, bget

LETRAS = 'BINGO'
# each game Tipo's figure on a card's marks m[column][row] (0-4), as TablaBingoDto.hasBingo checks it
FIGURAS = {
    'L': lambda m: col(m, 0) and fila(m, 4),
    'T': lambda m: col(m, 2) and fila(m, 0),
    'X': lambda m: all(m[c][c] for c in range(5)) and all(m[c][4 - c] for c in range(5)),
    'LETRA_O': lambda m: col(m, 0) and col(m, 4) and fila(m, 0) and fila(m, 4),
    'CRUZ': lambda m: col(m, 2) and fila(m, 2),
    'COM': lambda m: all(col(m, c) for c in range(5)),
}


def col(m, c):
    return all(m[c])


def fila(m, r):
    return all(m[c][r] for c in range(5))


def letra(n):
    return LETRAS[(n - 1) // 15]


# ---------------------------------------------------------------- state

def juego_de(i):
    j = by_id('JuegosBingo', i)
    if j is None:
        raise Fail(404, 'El juego no existe')
    if 'Sacadas' not in j:
        j.update(Sacadas=j.get('BalotasIniciales', 0), Ultima=time.time(), FechaFin=j.get('FechaFin', ''))
    return j


def orden(j):
    return random.Random('%s-orden' % j['Semilla']).sample(range(1, 76), 75)


def sacadas(j):
    return orden(j)[:j['Sacadas']]


def sacar(j):
    """The draw machine: one more ball once the interval has passed (only while the game is on)."""
    if j['Estado'] == 2 and j['Sacadas'] < 75 and time.time() - j['Ultima'] >= j['SegundosBalotaNueva']:
        j['Sacadas'] += 1
        j['Ultima'] = time.time()


def columnas(j, numero):
    rng = random.Random('%s-tabla-%d' % (j['Semilla'], numero))
    return [sorted(rng.sample(range(c * 15 + 1, c * 15 + 16), 5)) for c in range(5)]


def jugador(j, u):
    return next((x for x in server.S.JugadoresBingo if same(x['IdJuego'], j['Id']) and same(x['IdUsuario'], u)), None)


def dueno(j, numero):
    return next((x for x in server.S.JugadoresBingo if same(x['IdJuego'], j['Id']) and numero in x['Tablas']), None)


def marcas(x, numero):
    return x.setdefault('Marcadas', {}).setdefault(str(numero), [])


def activos(j):
    return [x for x in server.S.JugadoresBingo if same(x['IdJuego'], j['Id']) and x.get('Activo', True)]


def usuario(i):
    u = usuario_de(i)
    if u is None:
        raise Fail(404, 'Usuario no encontrado')
    return u


def tabla_del_jugador(j, x, id_tabla):
    numero = int(id_tabla) - j['Id'] * 100 if str(id_tabla).isdigit() else 0
    if x is None or numero not in x['Tablas']:
        raise Fail(404, 'La tabla no es tuya')
    return numero


# ---------------------------------------------------------------- JSON views

def v_usuario_juego(u):
    return {'Id': u['IdUsuario'], 'NombreCompleto': ('%s %s' % (u['Nombre'], u['Apellido'])).strip(),
            'Imagen': u.get('Imagen') or img('usuario', u['IdUsuario'], 200, 200)}


def v_tabla(j, numero, marcadas=()):
    casillas = []
    for c, nums in enumerate(columnas(j, numero)):
        casillas += [{'Id': j['Id'] * 10000 + numero * 100 + n, 'Letra': LETRAS[c], 'Numero': n, 'IsSeleccionada': n in marcadas}
                     for n in nums]
    return {'Id': j['Id'] * 100 + numero, 'IdBingo': j['IdBingo'], 'Numero': numero, 'Casillas': casillas}


def v_premio(j):
    p = by_id('Productos', j['Premio']['IdProducto'])
    return {'IdProducto': p['Id'], 'IdJuego': j['Id'], 'Nombre': j['Premio']['Nombre'], 'Descripcion': j['Premio']['Descripcion'],
            'Imagen': p.get('Imagen') or img('producto', p['Id'], 400, 400), 'ImagenTipo': img('bingo-tipo', j['Tipo'], 200, 200)}


def comentarios_de(j):
    return [c for c in server.S.ComentariosJuego if same(c['IdJuego'], j['Id']) and c.get('IdPadre') is None and c.get('IsActivo', True)]


def v_juego(j):
    out = {k: j.get(k, '') for k in ('Id', 'IdBingo', 'Nombre', 'Tipo', 'TextoTipo', 'Fecha', 'FechaFin', 'TextoCondiciones',
                                     'Estado', 'SegundosBalotaNueva', 'IdYoutube')}
    out.update(CantidadBalotas=j['Sacadas'], CantidadJugadores=len(activos(j)), CantidadComentarios=len(comentarios_de(j)),
               CumpleCondiciones=j.get('CumpleCondiciones', True), ImagenTipo=img('bingo-tipo', j['Tipo'], 200, 200),
               UrlYoutube='https://www.youtube.com/watch?v=%s' % j['IdYoutube'] if j.get('IdYoutube') else '', Premio=v_premio(j))
    return out


def v_balota(j, k):
    """The k-th ball drawn (1-based), with the game's counts and advertising timings."""
    n = orden(j)[k - 1]
    cada = j.get('PublicidadCada', 0)
    promos = by_id('Bingos', j['IdBingo']).get('Promociones', [])
    publicidad = bool(cada and promos and k % cada == 0)
    return {'Id': k, 'Numero': n, 'Letra': letra(n), 'IdJuegoBingo': j['Id'], 'EstadoJuego': j['Estado'],
            'CantidadBalotas': j['Sacadas'], 'CantidadJugadores': len(activos(j)), 'CantidadComentarios': len(comentarios_de(j)),
            'SegundosBalotaNueva': j['SegundosBalotaNueva'], 'ShowPublicidad': publicidad,
            'IdPromocion': promos[(k // cada) % len(promos)] if publicidad else 0,
            'SegundosShowPublicidad': 3, 'SegundosPublicidad': 6, 'SegundosIntervaloPublicidad': 4}


def v_bingo(b):
    return {'Id': b['Id'], 'Estado': b['Estado'], 'Nombre': b['Nombre'], 'Descripcion': b['Descripcion'], 'Fecha': b['Fecha'],
            'Imagen': b.get('Imagen') or img('bingo', b['Id'], 900, 450)}


# ---------------------------------------------------------------- bingos and games

@route('bingo/getBingos')
def get_bingos(q, b):
    estado, idc = argi(q, 'estado', -1), arg(q, 'idCiudad')
    bs = [x for x in server.S.Bingos if (estado == -1 or x['Estado'] == estado) and (idc is None or same(x['IdMunicipio'], idc))]
    return [v_bingo(x) for x in page(bs, q)]


@route('bingo/getBingo')
def get_bingo(q, b):
    x = by_id('Bingos', arg(q, 'idBingo'))
    if x is None:
        raise Fail(404, 'El bingo no existe')
    return dict(v_bingo(x), Juegos=[v_juego(juego_de(j['Id'])) for j in server.S.JuegosBingo if same(j['IdBingo'], x['Id'])])


@route('bingo/getJuegoBingo')
def get_juego_bingo(q, b):
    return v_juego(juego_de(arg(q, 'idJuego')))


@route('bingo/ingresarJuegoBingo', raw=True)
def ingresar_juego_bingo(q, b):
    try:
        j, u = juego_de(arg(q, 'idJuego')), usuario(arg(q, 'idUsuario'))
    except Fail as f:
        return {'Response': f.code, 'Mensaje': f.msg}
    if j['Estado'] == 3:
        return {'Response': 790, 'Mensaje': 'Este juego ya terminó'}
    otro = next((x for x in server.S.JugadoresBingo if same(x['IdUsuario'], u['IdUsuario']) and not same(x['IdJuego'], j['Id'])
                 and x.get('Activo', True) and juego_de(x['IdJuego'])['Estado'] in (1, 2)), None)
    if otro:
        return {'Response': 792, 'Mensaje': 'Ya estás jugando en %s' % juego_de(otro['IdJuego'])['Nombre']}
    x = jugador(j, u['IdUsuario'])
    if x is None or not x['Tablas']:
        return {'Response': 787, 'Mensaje': 'Elige tus tablas', 'TablasSeleccionar': j['TablasSeleccionar']}
    x['Activo'] = True
    if j['Estado'] == 2:
        return {'Response': 789, 'Mensaje': 'El juego está en curso'}
    return {'Response': 791, 'Mensaje': 'El juego aún no empieza'}


@route('bingo/salirJuegoBingo')
def salir_juego_bingo(q, b):
    x = jugador(juego_de(arg(q, 'idJuego')), arg(q, 'idUsuario'))
    if x is None:
        raise Fail(404, 'No estás en este juego')
    x['Activo'] = False
    return True


@route('bingo/getJugadoresJuegoBingo')
def get_jugadores_juego_bingo(q, b):
    return [v_usuario_juego(usuario_de(x['IdUsuario'])) for x in page(activos(juego_de(arg(q, 'idJuego'))), q, 15)]


# ---------------------------------------------------------------- cards

@route('bingo/getTablasBingo')
def get_tablas_bingo(q, b):
    j = juego_de(arg(q, 'idJuego'))
    return [v_tabla(j, n) for n in range(1, j['CantidadTablas'] + 1) if dueno(j, n) is None]


@route('bingo/seleccionarTablaBingo')
def seleccionar_tabla_bingo(q, b):
    j, u = juego_de(arg(q, 'idJuego')), usuario(arg(q, 'idUsuario'))
    numero = (argi(q, 'idTabla') or 0) - j['Id'] * 100
    if j['Estado'] == 3 or not 1 <= numero <= j['CantidadTablas']:
        raise Fail(404, 'La tabla no está disponible')
    x = jugador(j, u['IdUsuario'])
    d = dueno(j, numero)
    if d is not None:
        if d is x:
            return True
        raise Fail(404, 'Otro jugador ya eligió esta tabla')
    if x is None:
        x = {'IdJuego': j['Id'], 'IdUsuario': u['IdUsuario'], 'Tablas': [], 'Activo': True}
        server.S.JugadoresBingo.append(x)
    if len(x['Tablas']) >= j['TablasSeleccionar']:
        raise Fail(404, 'Ya elegiste tus %d tablas' % j['TablasSeleccionar'])
    x['Tablas'].append(numero)
    return True


@route('bingo/getTablasUsuario')
def get_tablas_usuario(q, b):
    j = juego_de(arg(q, 'idJuego'))
    x = jugador(j, arg(q, 'idUsuario'))
    return [v_tabla(j, n, marcas(x, n)) for n in x['Tablas']] if x else []


@route('bingo/setCasillaTablaBingo')
def set_casilla_tabla_bingo(q, b):
    j = juego_de(arg(q, 'idJuego'))
    numero = tabla_del_jugador(j, jugador(j, arg(q, 'idUsuario')), arg(q, 'idTabla'))
    n = argi(q, 'numero')
    if j['Estado'] != 2 or not any(n in c for c in columnas(j, numero)):
        raise Fail(404, 'La casilla no está en la tabla')
    if n not in sacadas(j):
        raise Fail(606, 'Esa balota no ha salido')
    m = marcas(jugador(j, arg(q, 'idUsuario')), numero)
    if n not in m:
        m.append(n)
    return True


@route('bingo/validarJuegoBingo')
def validar_juego_bingo(q, b):
    j, u = juego_de(arg(q, 'idJuego')), usuario(arg(q, 'idUsuario'))
    x = jugador(j, u['IdUsuario'])
    if j['Estado'] != 2:
        raise Fail(404, 'El juego no está en curso')
    ganadoras = []
    for t in (arg(q, 'idsTablas', '')).split('_'):
        if not t.strip():
            continue
        numero = tabla_del_jugador(j, x, t)
        marcadas = marcas(x, numero)
        if FIGURAS[j['Tipo']]([[n in marcadas for n in c] for c in columnas(j, numero)]):
            ganadoras.append(numero)
    if not ganadoras:
        raise Fail(404, 'Todavía no tienes bingo')
    for numero in ganadoras:
        server.S.GanadoresBingo.append({'IdJuego': j['Id'], 'IdUsuario': u['IdUsuario'], 'Tabla': numero, 'Fecha': ahora()})
    j.update(Estado=3, FechaFin=ahora())
    return v_premio(j)


@route('bingo/getGanadoresTablaBingo')
def get_ganadores_tabla_bingo(q, b):
    idj = arg(q, 'idJuego')
    out = []
    for g in server.S.GanadoresBingo:
        j = juego_de(g['IdJuego'])
        if not same(j['IdBingo'], arg(q, 'idBingo')) or (idj and not same(j['Id'], idj)):
            continue
        x = jugador(j, g['IdUsuario'])
        # seeded past winners have no kept marks: their card shows the balls drawn on it
        marcadas = marcas(x, g['Tabla']) if x else []
        out.append({'Usuario': v_usuario_juego(usuario_de(g['IdUsuario'])),
                    'Tabla': v_tabla(j, g['Tabla'], marcadas or sacadas(j))})
    return page(out, q)


# ---------------------------------------------------------------- balls

@route('bingo/getBalotasJuegoBingo')
def get_balotas_juego_bingo(q, b):
    j = juego_de(arg(q, 'idJuego'))
    return [v_balota(j, k) for k in range(j['Sacadas'], 0, -1)]


@route('bingo/getBingoUltimaBalota')
def get_bingo_ultima_balota(q, b):
    j = juego_de(arg(q, 'idJuego'))
    sacar(j)
    return v_balota(j, j['Sacadas']) if j['Sacadas'] else None


# ---------------------------------------------------------------- promotions and prizes

@route('bingo/getPromocionesJuegoBingo')
def get_promociones_juego_bingo(q, b):
    x = by_id('Bingos', arg(q, 'idBingo'))
    if x is None:
        raise Fail(404, 'El bingo no existe')
    ids = sorted(x.get('Promociones', []), key=lambda i: not same(i, arg(q, 'idPromocion')))
    return [server.v_promo(by_id('Promociones', i)) for i in ids]


@route('bingo/getPremiosBingo')
def get_premios_bingo(q, b):
    u = usuario(arg(q, 'idUsuario'))
    out = []
    for g in reversed(server.S.GanadoresBingo):
        j = juego_de(g['IdJuego'])
        x = by_id('Bingos', j['IdBingo'])
        if not same(g['IdUsuario'], u['IdUsuario']) or (arg(q, 'idBingo') and not same(x['Id'], arg(q, 'idBingo'))):
            continue
        out.append(dict(v_premio(j), Id=j['Id'] * 100 + g['Tabla'], NombreBingo=x['Nombre'], ImagenBingo=v_bingo(x)['Imagen'],
                        Fecha=g['Fecha'], IsReclamado=g.get('Reclamado', False)))
    return page(out, q)


# ---------------------------------------------------------------- comments on a game

def v_comentario(c):
    u = usuario_de(c['IdUsuario']) or {}
    return {'Id': c['Id'], 'Descripcion': c['Descripcion'], 'Fecha': c['Fecha'], 'IsActivo': c.get('IsActivo', True),
            'Nombre': ('%s %s' % (u.get('Nombre', ''), u.get('Apellido', ''))).strip() or 'Usuario',
            'Imagen': img('usuario', c['IdUsuario'], 200, 200),
            'CantidadRespuestas': len([r for r in server.S.ComentariosJuego if same(r.get('IdPadre'), c['Id'])])}


def lista_comentarios(q, filtro, recientes):
    cs = [c for c in server.S.ComentariosJuego if filtro(c) and (argb(q, 'isAdmin') or c.get('IsActivo', True))]
    cs.sort(key=lambda c: (c['Fecha'], c['Id']), reverse=recientes)
    return [v_comentario(c) for c in page(cs, q)]


@route('bingo/getComentariosJuego')
def get_comentarios_juego(q, b):
    j = juego_de(arg(q, 'idJuego'))
    return lista_comentarios(q, lambda c: c.get('IdPadre') is None and same(c['IdJuego'], j['Id']), True)


@route('bingo/getRespuestasComentarioJuego')
def get_respuestas_comentario_juego(q, b):
    return lista_comentarios(q, lambda c: same(c.get('IdPadre'), arg(q, 'idComentario')), False)


@route('bingo/comentarJuego', 'bingo/responderComentarioJuego')
def comentar_juego(q, b):
    u, texto = usuario_de(bget(b, 'idUsuario')), (bget(b, 'comentario') or '').strip()
    padre = by_id('ComentariosJuego', bget(b, 'idComentario')) if bget(b, 'idComentario') else None
    j = juego_de(padre['IdJuego'] if padre else bget(b, 'idJuego'))
    if u is None or not texto:
        raise Fail(404, 'No se pudo publicar el comentario')
    c = {'Id': server.S.nid('ComentariosJuego'), 'IdJuego': j['Id'], 'IdUsuario': u['IdUsuario'], 'Descripcion': texto,
         'Fecha': ahora(), 'IsActivo': True, 'IdPadre': padre['Id'] if padre else None}
    server.S.ComentariosJuego.append(c)
    return c['Id']


@route('bingo/activarComentarioJuego')
def activar_comentario_juego(q, b):
    c = by_id('ComentariosJuego', arg(q, 'idComentario'))
    if c is None:
        raise Fail(404, 'El comentario no existe')
    c['IsActivo'] = argb(q, 'activo')
    return c['IsActivo']

# Admin area: a company's couriers, a partner's sales and affiliations by date range and filters,
# the partner's earnings of the day, NFC cards. GetCoordenadasId (a courier's location) is in routes_orders.py.
import server
from server import route, Fail, arg, argb, page, by_id, same, img, usuario_de, ciudad_de, bget, sha256
from routes_orders import lista, pesos, conductores, v_conductor


# ---------------------------------------------------------------- couriers

def empresa_usuario(idUsuario):
    u = usuario_de(idUsuario)
    if u is None or not u.get('IdEntidad'):
        raise Fail(404, 'La empresa no existe')
    return u


@route('movil/GetDomiciliarios')
def get_domiciliarios(q, b):
    """The couriers of the company's city, active (estado=true) or inactive."""
    u = empresa_usuario(arg(q, 'idUsuario'))
    ciudad = u.get('IdMunicipioEntidad') or u.get('IdMunicipio')
    cs = [c for c in conductores() if same(c.get('IdMunicipio'), ciudad)
          and (arg(q, 'estado') is None or bool(c.get('Activo', True)) == argb(q, 'estado'))]
    return [v_conductor(c) for c in page(cs, q, 20)]


@route('movil/UpdateEstadoDomiciliar')
def update_estado_domiciliar(q, b):
    # the app sends the courier's id as idUsuario
    c = next((c for c in conductores() if same(c['Id'], arg(q, 'idUsuario'))), None)
    if c is None or arg(q, 'Estado') is None:
        raise Fail(404, 'Domiciliario no encontrado')
    c['Activo'] = argb(q, 'Estado')
    return c['Activo']


# ---------------------------------------------------------------- partner: sales and affiliations

def socio(idUsuario):
    s = next((s for s in lista('Socios') if same(s['IdUsuario'], idUsuario)), None)
    if s is None:
        raise Fail(404, 'No eres socio')
    return s


def porcentaje(s, idEmpresa):
    return next((x['Porcentaje'] for x in s['Empresas'] if same(x['IdEmpresa'], idEmpresa)), 0)


def en_rango(fecha, b):
    """fechaInicio / fechaFin (yyyy-MM-dd, both inclusive); a missing end is open."""
    dia = fecha[:10]
    inicio, fin = bget(b, 'fechaInicio'), bget(b, 'fechaFin')
    return (not inicio or dia >= inicio) and (not fin or dia <= fin)


def elegidos(texto):
    """Checked ids of a filter tab, "[4,9]"; no filter while the app has no header yet ("")."""
    texto = (texto or '').strip()
    return None if not texto else {x.strip() for x in texto.strip('[]').split(',') if x.strip()}


def filtrar(ids, texto):
    sel = elegidos(texto)
    return [i for i in ids if sel is None or str(i) in sel]


def entregadas(idEmpresa, b=None):
    return [s for s in lista('Solicitudes') if same(s['IdEmpresa'], idEmpresa) and s['Estado'] == 4
            and (b is None or en_rango(s['Fecha'], b))]


def tabs(empresas, asesores=None):
    """Filter tabs: 1 cities, 2 business types per city, 3 companies, 4 advisers (AdminDetalleLista cascades 1 > 2 > 3)."""
    es = [by_id('Empresas', i) for i in empresas]
    ciudades = sorted({e['IdMunicipio'] for e in es})
    tipos = sorted({(e['IdTipoEmpresa'], e['IdMunicipio']) for e in es})
    out = [{'IdTab': 1, 'Cantidad': len(ciudades), 'Filtros': [{'Id': c, 'Descripcion': ciudad_de(c)['Nombre']} for c in ciudades]},
           {'IdTab': 2, 'Cantidad': len(tipos), 'Filtros': [
               {'Id': t, 'IdMunicipio': c, 'Descripcion': '%s (%s)' % (by_id('TiposEmpresa', t)['Descripcion'], ciudad_de(c)['Nombre'])}
               for t, c in tipos]},
           {'IdTab': 3, 'Cantidad': len(es), 'Filtros': [
               {'Id': e['Id'], 'IdCategoria': e['IdTipoEmpresa'], 'IdMunicipio': e['IdMunicipio'], 'Descripcion': e['Nombre']} for e in es]}]
    if asesores is not None:
        out.append({'IdTab': 4, 'Cantidad': len(asesores), 'Filtros': [
            {'Id': a['IdUsuario'], 'Descripcion': '%s %s' % (a['Nombre'], a['Apellido'])} for a in asesores]})
    return out


def v_empresa_venta(e, ventas, pct):
    total = sum(float(s.get('Total') or 0) for s in ventas)
    c = ciudad_de(e['IdMunicipio'])
    return {'Id': e['Id'], 'Nombre': e['Nombre'], 'IdMunicipio': e['IdMunicipio'], 'Direccion': '%s, %s' % (e.get('Direccion', ''), c['Nombre']),
            'Logo': e.get('Logo') or img('logo', e['Id'], 250, 250), 'ColorFondo': e['ColorFondo'],
            'Domicilios': len(ventas), 'Porcentaje': pct, 'Ganancias': round(total * pct / 100)}


def ventas(b):
    s = socio(bget(b, 'idUsuario'))
    return s, [(by_id('Empresas', i), entregadas(i, b), porcentaje(s, i))
               for i in filtrar([x['IdEmpresa'] for x in s['Empresas']], bget(b, 'filtroTabEmpresa'))]


@route('movil/getVentas')
def get_ventas(q, b):
    """Delivered orders of the partner's companies in the range: sales, delivery fees and the partner's share."""
    s, filas = ventas(b)
    return {'TotalNeto': sum(float(x.get('Total') or 0) for _, vs, _ in filas for x in vs),
            'IngresosAmDomiclios': sum(float(x.get('ValorDomicilio') or 0) for _, vs, _ in filas for x in vs),
            'IngresoSocio': sum(v_empresa_venta(e, vs, p)['Ganancias'] for e, vs, p in filas),
            'Tabs': tabs([x['IdEmpresa'] for x in s['Empresas']])}


@route('movil/getVentasEmpresas')
def get_ventas_empresas(q, b):
    """The companies with sales in the range, highest partner's share first."""
    _, filas = ventas(b)
    out = sorted((v_empresa_venta(e, vs, p) for e, vs, p in filas if vs), key=lambda x: (-x['Ganancias'], x['Id']))
    return page(out, {'skip': str(bget(b, 'skip', 1)), 'take': str(bget(b, 'take', 10))})


def asesores_de(idSocio):
    return [u for u in server.S.Usuarios if u.get('IdRol') == 8 and same(u.get('IdSocio'), idSocio)]


def afiliaciones(b, idSocio, idAsesor=None):
    """Affiliations by the partner's advisers (or one adviser), in the range, through the company and adviser filters."""
    asesores = [idAsesor] if idAsesor else filtrar([a['IdUsuario'] for a in asesores_de(idSocio)], bget(b, 'filtroTabAfiliadores'))
    return [a for a in lista('Afiliaciones') if a['IdAsesor'] in asesores and en_rango(a['Fecha'], b)
            and filtrar([a['IdEmpresa']], bget(b, 'filtroTabEmpresa'))]


@route('movil/getAfiliaciones')
def get_afiliaciones(q, b):
    socio(bget(b, 'idUsuario'))
    asesores = asesores_de(bget(b, 'idUsuario'))
    todas = [a for a in lista('Afiliaciones') if a['IdAsesor'] in [x['IdUsuario'] for x in asesores]]
    return {'TotalNeto': len(afiliaciones(b, bget(b, 'idUsuario'))),
            'Tabs': tabs(sorted({a['IdEmpresa'] for a in todas}), asesores)}


@route('movil/getAfiliacionesEmpleados')
def get_afiliaciones_empleados(q, b):
    """The advisers with affiliations in the range, most first."""
    socio(bget(b, 'idUsuario'))
    afs = afiliaciones(b, bget(b, 'idUsuario'))
    out = []
    for a in asesores_de(bget(b, 'idUsuario')):
        n = len([x for x in afs if x['IdAsesor'] == a['IdUsuario']])
        if n:
            out.append({'IdUsuario': a['IdUsuario'], 'NombreCompleto': '%s %s' % (a['Nombre'], a['Apellido']), 'Afiliaciones': n,
                        'Celular': a['Celular'], 'Cargo': a.get('Cargo', ''), 'Foto': img('usuario', a['IdUsuario'], 200, 200)})
    out.sort(key=lambda x: (-x['Afiliaciones'], x['IdUsuario']))
    return page(out, {'skip': str(bget(b, 'skip', 1)), 'take': str(bget(b, 'take', 10))})


@route('movil/GetEmpresasAfiliador')
def get_empresas_afiliador(q, b):
    """The companies one adviser affiliated in the range, with their deliveries since then."""
    a = usuario_de(arg(q, 'idUsuario'))
    if a is None or a.get('IdRol') != 8:
        raise Fail(404, 'El asesor no existe')
    s = socio(a['IdSocio'])
    filtro = {k: arg(q, k) for k in ('fechaInicio', 'fechaFin', 'filtroTabEmpresa')}
    out = []
    for x in sorted(afiliaciones(filtro, s['IdUsuario'], a['IdUsuario']), key=lambda x: x['Fecha'], reverse=True):
        e = by_id('Empresas', x['IdEmpresa'])
        vs = [v for v in entregadas(e['Id']) if v['Fecha'] >= x['Fecha']]
        out.append(v_empresa_venta(e, vs, porcentaje(s, e['Id'])))
    return page(out, q)


@route('movil/getInfoDomicilios')
def get_info_domicilios(q, b):
    """Today's delivered orders of the partner's companies, their value and the partner's share."""
    s = socio(arg(q, 'idUsuario'))
    hoy = {'fechaInicio': server.ahora()[:10]}
    filas = [(entregadas(x['IdEmpresa'], hoy), x['Porcentaje']) for x in s['Empresas']]
    return {'Cantidad': sum(len(vs) for vs, _ in filas),
            'TotalNeto': sum(float(v.get('Total') or 0) for vs, _ in filas for v in vs),
            'Ganancia': sum(round(sum(float(v.get('Total') or 0) for v in vs) * p / 100) for vs, p in filas)}


# ---------------------------------------------------------------- NFC cards

def tarjeta(codigo):
    """A known card by the SHA-256 of its hex UID (what the app sends)."""
    codigo = (codigo or '').lower()
    return next((t for t in lista('TarjetasNfc') if codigo and (t.get('Codigo') or sha256(t['Uid'])) == codigo), None)


@route('movil/setCodigoNfc')
def set_codigo_nfc(q, b):
    """vincular=false asks about the card, vincular=true links it: 707 balance, 808 not linked yet,
    303 linked to another account, 404 unknown card or user."""
    u, t = usuario_de(arg(q, 'idUsuario')), tarjeta(arg(q, 'codigo'))
    if u is None or t is None:
        raise Fail(404, 'La tarjeta no está registrada')
    if t.get('IdUsuario') is not None and not same(t['IdUsuario'], u['IdUsuario']):
        raise Fail(303, 'La tarjeta ya está asociada a otra cuenta')
    if t.get('IdUsuario') is None:
        if not argb(q, 'vincular'):
            raise Fail(808, 'La tarjeta no está vinculada')
        t['IdUsuario'] = u['IdUsuario']
    return {'Valor': pesos(t['Saldo']), 'Mensaje': 'Tarjeta de %s %s' % (u['Nombre'], u['Apellido'])}


@route('movil/setNfc')
def set_nfc(q, b):
    """An administrator registers a new card (303 if it is known already)."""
    codigo = (arg(q, 'codigo') or '').lower()
    if not codigo:
        raise Fail(404, 'Falta el código de la tarjeta')
    if tarjeta(codigo):
        raise Fail(303, 'La tarjeta ya está registrada')
    lista('TarjetasNfc').append({'Codigo': codigo, 'Saldo': 0, 'IdUsuario': None})
    return True

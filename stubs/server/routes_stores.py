# Stores area: store registration and data, products and their media, banner and logo,
# opening hours, the company drawer switches, Domientrega and the quick order.
import math
import re
import sys

import server
from server import route, Fail, arg, argi, argf, argb, bget, by_id, same, img, dist, ahora, coords_de, ciudad_de, usuario_de

DIAS = server.DIAS  # IdDia 1 = Lunes, as the catalogue's horarios


# ---------------------------------------------------------------- stores

def tiendas():
    return server.S.d.setdefault('Tiendas', [])


def empresa_de_tienda(t):
    return by_id('Empresas', t['IdEmpresa']) if t.get('IdEmpresa') else None


# a store linked to a catalogue company keeps these fields on the company (field in the store -> in the company)
EN_EMPRESA = {'Nombre': 'Nombre', 'Nit': 'Nit', 'IdMunicipio': 'IdMunicipio', 'Direccion': 'Direccion', 'Barrio': 'Barrio',
              'Logo': 'Logo', 'Banner': 'LogoBanner'}


def leer(t, k):
    e = empresa_de_tienda(t)
    return e.get(EN_EMPRESA[k]) if e is not None and k in EN_EMPRESA else t.get(k)


def escribir(t, **campos):
    e = empresa_de_tienda(t)
    for k, v in campos.items():
        if e is not None and k in EN_EMPRESA:
            e[EN_EMPRESA[k]] = v
        else:
            t[k] = v


def tienda_por_empresa(ide):
    return next((t for t in tiendas() if same(t.get('IdEmpresa', t['Id']), ide)), None)


def tienda_de(idu, ide):
    t = tienda_por_empresa(ide)
    if t is None or not same(t['IdUsuario'], idu):
        raise Fail(404, 'La tienda no existe')
    return t


def v_tienda(t):
    i = t.get('IdEmpresa', t['Id'])
    c = ciudad_de(leer(t, 'IdMunicipio')) or {}
    return {'Id': i, 'IdMunicipio': leer(t, 'IdMunicipio'), 'Municipio': c.get('Nombre', ''), 'IdSede': '',
            'Nombre': leer(t, 'Nombre'), 'Nit': leer(t, 'Nit'), 'Direccion': leer(t, 'Direccion'), 'Barrio': leer(t, 'Barrio') or '',
            'NombreContacto': t['NombreContacto'], 'Celular': t['Celular'], 'Extra': t.get('Extra', ''),
            'IsVisible': t.get('IsVisible', False), 'IsActivoAdmin': t.get('IsActivoAdmin', False),
            'Logo': leer(t, 'Logo') or img('logo', i, 250, 250), 'Banner': leer(t, 'Banner') or img('banner-empresa', i, 1500, 900),
            **{k: t[k] for k in ('FotoCedulaFrontal', 'FotoCedulaAtras') if k in t}}


def nit_valido(nit):
    return re.fullmatch(r'\d+(-\d+)?', nit) is not None


def datos_tienda(q, otra=None):
    """The store data both forms send; the same fields are required as the app asks for (Barrio may be empty)."""
    d = {'Nombre': arg(q, 'nombre'), 'Nit': arg(q, 'nit'), 'NombreContacto': arg(q, 'nombreContacto'),
         'Direccion': arg(q, 'direccion'), 'Barrio': arg(q, 'barrio', ''), 'Celular': arg(q, 'celular')}
    for k in ('Nit', 'Nombre', 'NombreContacto', 'Direccion', 'Celular'):
        if not d[k]:
            raise Fail(404, 'Falta el campo %s' % k)
    if not nit_valido(d['Nit']):
        raise Fail(404, 'El NIT %s no es válido' % d['Nit'])
    if ciudad_de(arg(q, 'idMunicipio')) is None:
        raise Fail(404, 'Selecciona la ciudad de la tienda')
    d['IdMunicipio'] = argi(q, 'idMunicipio')
    propia = empresa_de_tienda(otra) if otra else None
    nits = [t['Nit'] for t in tiendas() if t is not otra and 'Nit' in t] + [e.get('Nit', '') for e in server.S.Empresas if e is not propia]
    if d['Nit'].split('-')[0] in [n.split('-')[0] for n in nits]:
        raise Fail(303, 'Ya hay una tienda registrada con el NIT %s' % d['Nit'])
    return d


@route('movil/getFormularioRegistroTienda')
def get_formulario_registro_tienda(q, b):
    f = next((f for f in server.S.d.get('FormulariosRegistroTienda', []) if same(f['IdPadre'], arg(q, 'idPadre'))), None)
    if f is None:
        raise Fail(404, 'No hay registro de tiendas aquí')
    return {'IdEmpresaPadre': f['IdPadre'], 'Titulo': f['Titulo'], 'Descripcion': f['Descripcion'],
            'RegistroExistoso': f['RegistroExistoso'], 'Ancho': f['Ancho'], 'Alto': f['Alto'],
            'Imagen': f.get('Imagen') or img('registro-tienda', f['IdPadre'], f['Ancho'], f['Alto'])}


@route('movil/registrarTienda')
def registrar_tienda(q, b):
    u = usuario_de(arg(q, 'idUsuario'))
    if u is None:
        raise Fail(404, 'Usuario no encontrado')
    if not any(same(f['IdPadre'], arg(q, 'idEmpresaPadre')) for f in server.S.d.get('FormulariosRegistroTienda', [])):
        raise Fail(404, 'No hay registro de tiendas aquí')
    d = datos_tienda(q)
    # a new store waits for approval: it is not in the catalogue until the platform activates it
    i = max([int(t['Id']) for t in tiendas()] + [500]) + 1
    tiendas().append(dict(d, Id=i, IdUsuario=u['IdUsuario'], IdEmpresaPadre=argi(q, 'idEmpresaPadre'), IsVisible=False,
                          IsActivoAdmin=False))
    return i


@route('movil/getTiendasRegistradas')
def get_tiendas_registradas(q, b):
    u = usuario_de(arg(q, 'idUsuario'))
    if u is None:
        raise Fail(404, 'Usuario no encontrado')
    return [v_tienda(t) for t in tiendas() if same(t['IdUsuario'], u['IdUsuario'])]


@route('movil/actualizarTienda')
def actualizar_tienda(q, b):
    t = tienda_de(arg(q, 'idUsuario'), arg(q, 'idEmpresa'))
    d = datos_tienda(q, t)
    escribir(t, IsVisible=argb(q, 'isVisible'), **d)
    return t['Id']


def subida(b, nombre):
    datos = (b or {}).get('_raw') or b''
    if b'filename=' not in datos:
        raise Fail(404, 'No llegó la imagen')
    n = server.S.d['Subidas'] = server.S.d.get('Subidas', 0) + 1  # each upload its own address, so caches show it
    return img(nombre, 'v%d' % n, 400, 400), '%s-v%d.png' % (nombre, n)


def subir_imagen_tienda(q, b, campo, nombre):
    t = tienda_de(arg(q, 'idUsuario'), arg(q, 'idEntidad'))
    url, archivo = subida(b, '%s-%s' % (nombre, t.get('IdEmpresa', t['Id'])))
    escribir(t, **{campo: url})
    return {'Nombre': archivo, 'Url': url}


@route('movil/setBannerEmpresa', raw=True)
def set_banner_empresa(q, b):
    return subir_imagen_tienda(q, b, 'Banner', 'banner-empresa')


@route('movil/setLogoEmpresa', raw=True)
def set_logo_empresa(q, b):
    return subir_imagen_tienda(q, b, 'Logo', 'logo')


@route('movil/subirFotoIdentificacionEmpresa', raw=True)
def subir_foto_identificacion_empresa(q, b):
    frontal = argb(q, 'isFrontal')
    return subir_imagen_tienda(q, b, 'FotoCedulaFrontal' if frontal else 'FotoCedulaAtras',
                               'cedula-empresa-frontal' if frontal else 'cedula-empresa-atras')


# ---------------------------------------------------------------- products and their media

def media(p, campo, guardar=True):
    """The product's own image or video list; until one is stored, the list the catalogue shows for it."""
    if campo in p:
        return p[campo]
    lista = [p.get('Imagen') or img('producto', p['Id'], 400, 400), img('producto-%s' % p['Id'], 2, 400, 400)] \
        if campo == 'Imagenes' else []
    if guardar:
        p[campo] = lista
    return lista


_v_producto = server.v_producto


def v_producto(p, *args, **kw):
    out = _v_producto(p, *args, **kw)
    if 'Imagenes' in p or 'Videos' in p:  # media changed by the company
        out.update(Imagenes=media(p, 'Imagenes'), Videos=media(p, 'Videos'))
    return out


server.v_producto = v_producto  # the product detail (core movil/Getproductos) shows the stored media


def producto_de_tienda(b):
    """(company, request data) of an AddProducto / EditProducto body, checked against the user's store."""
    d = b or {}
    u = next((x for x in server.S.Usuarios if same(x.get('IdPersona'), bget(d, 'IdPersona'))), None)
    e = by_id('Empresas', bget(d, 'IdEntidad'))
    if u is None or e is None:
        raise Fail(404, 'La tienda no existe')
    tienda_de(u['IdUsuario'], e['Id'])
    if not str(bget(d, 'Nombre', '')).strip():
        raise Fail(404, 'Escribe el nombre del producto')
    if float(bget(d, 'Valor', 0) or 0) <= 0:
        raise Fail(404, 'El precio debe ser mayor que cero')
    cat = by_id('Categorias', bget(d, 'IdCategoria'))
    if cat is None or not same(cat['IdEmpresa'], e['Id']):
        raise Fail(404, 'Selecciona una categoría de la tienda')
    return e, d


def datos_producto(d):
    return {'Nombre': str(bget(d, 'Nombre')).strip(), 'Descripcion': bget(d, 'Descripcion', ''), 'IdCategoria': int(bget(d, 'IdCategoria')),
            'Precio': int(float(bget(d, 'Valor'))), 'Activo': bool(bget(d, 'Estado', True))}


@route('movil/AddProducto')
def add_producto(q, b):
    e, d = producto_de_tienda(b)
    p = dict(datos_producto(d), Id=server.S.nid('Productos'), IdEmpresa=e['Id'], Ventas=0, Imagenes=[], Videos=[])
    server.S.Productos.append(p)
    return p['Id']


@route('movil/EditProducto')
def edit_producto(q, b):
    e, d = producto_de_tienda(b)
    p = by_id('Productos', bget(d, 'IdProducto'))
    if p is None or not same(p['IdEmpresa'], e['Id']):
        raise Fail(404, 'El producto no existe')
    p.update(datos_producto(d))
    return p['Id']


def clave_media(url):
    # the app sends the address unencoded, so its own query may be cut off: compare the image name only
    return re.sub(r'^(\{base\}|.*?/)img/', '', url or '').split('?')[0]


def borrar_media(q, campo):
    clave = clave_media(arg(q, 'url'))
    for p in server.S.Productos:
        for u in media(p, campo, False):
            if clave and clave_media(u) == clave:
                lista = media(p, campo)
                lista.remove(u)
                if campo == 'Imagenes':
                    p['Imagen'] = lista[0] if lista else None
                return True
    raise Fail(404, 'El archivo no existe')


@route('movil/DeleteImagenProducto')
def delete_imagen_producto(q, b):
    return borrar_media(q, 'Imagenes')


@route('movil/DeleteVideoProducto')
def delete_video_producto(q, b):
    return borrar_media(q, 'Videos')


def subir_media(q, b, campo):
    p = by_id('Productos', arg(q, 'idProducto'))
    if p is None or not same(p['IdEmpresa'], arg(q, 'idEntidad')):
        raise Fail(404, 'El producto no existe')
    url, archivo = subida(b, 'producto-%s' % p['Id'])
    if campo == 'Videos':
        url, archivo = url.replace('.png', '.mp4'), archivo.replace('.png', '.mp4')
    media(p, campo).append(url)
    if campo == 'Imagenes':
        p['Imagen'] = p['Imagenes'][0]
    return {'Nombre': archivo, 'Url': url}


@route('movil/SetImagenProducto', raw=True)
def set_imagen_producto(q, b):
    return subir_media(q, b, 'Imagenes')


@route('movil/SetVideoProducto', raw=True)
def set_video_producto(q, b):
    return subir_media(q, b, 'Videos')


# ---------------------------------------------------------------- opening hours

def hora12(h):
    hh, mm = map(int, h.split(':'))
    return '%d:%02d %s' % ((hh - 1) % 12 + 1, mm, 'AM' if hh < 12 else 'PM')


def horarios_de(ide):
    hs = [h for h in server.S.d.setdefault('Horarios', []) if same(h['IdEmpresa'], ide)]
    t = tienda_por_empresa(ide)
    e = empresa_de_tienda(t) if t else None
    if not hs and e is not None and re.fullmatch(r'\d\d:\d\d - \d\d:\d\d', e.get('Horario', '')):
        # a catalogue company starts from its one daily range, split into morning and afternoon
        desde, hasta = e['Horario'].split(' - ')
        for i in range(1, 8):
            h = {'IdEmpresa': int(ide), 'IdDia': i}
            if desde < '12:00':
                h['HorarioDia'] = [desde, min(hasta, '11:59')]
            if hasta > '12:00':
                h['HorarioTarde'] = [max(desde, '12:00'), hasta]
            hs.append(h)
        server.S.Horarios.extend(hs)
    return hs


@route('movil/getHorarios')
def get_horarios(q, b):
    if tienda_por_empresa(arg(q, 'idEmpresa')) is None:
        raise Fail(404, 'La tienda no existe')
    hs = horarios_de(arg(q, 'idEmpresa'))
    out = []
    for i, dia in enumerate(DIAS, 1):
        h = next((x for x in hs if x['IdDia'] == i), {})
        d = {'IdDia': i, 'Dia': dia, 'IsAdmin': True}
        for k in ('HorarioDia', 'HorarioTarde'):
            if h.get(k):
                d[k] = {'Desde': hora12(h[k][0]), 'Hasta': hora12(h[k][1]), 'IgDesde': h[k][0], 'IgHasta': h[k][1]}
        out.append(d)
    return out


@route('movil/setHorario')
def set_horario(q, b):
    ide, dia, tipo = arg(q, 'idEmpresa'), argi(q, 'idDia'), arg(q, 'tipo')
    if tienda_por_empresa(ide) is None:
        raise Fail(404, 'La tienda no existe')
    if tipo not in ('HorarioDia', 'HorarioTarde') or dia not in range(1, 8):
        raise Fail(404, 'Horario no válido')
    desde, hasta = arg(q, 'IgDesde'), arg(q, 'IgHasta')
    hs = horarios_de(ide)
    h = next((x for x in hs if x['IdDia'] == dia), None)
    if h is None:
        h = {'IdEmpresa': int(ide), 'IdDia': dia}
        server.S.Horarios.append(h)
    if desde is None and hasta is None:  # empty times delete the range
        h.pop(tipo, None)
        return True
    if not all(re.fullmatch(r'([01]\d|2[0-3]):[0-5]\d', x or '') for x in (desde, hasta)):
        raise Fail(404, 'Selecciona la hora desde y la hora hasta')
    if hasta <= desde:
        raise Fail(404, 'La hora DESDE debe ser menor')
    if tipo == 'HorarioDia' and hasta >= '12:00':
        raise Fail(404, 'El horario de la mañana debe terminar antes de las 12:00 PM')
    if tipo == 'HorarioTarde' and desde < '12:00':
        raise Fail(404, 'El horario de la tarde debe empezar desde las 12:00 PM')
    h[tipo] = [desde, hasta]
    return True


# ---------------------------------------------------------------- company switches, balance, quick order

def config(ide):
    c = next((c for c in server.S.d.setdefault('ConfiguracionEntidades', []) if same(c['IdEntidad'], ide)), None)
    if c is None:
        raise Fail(404, 'La empresa no existe')
    return c


@route('movil/GetConfiguracionEntidad')
def get_configuracion_entidad(q, b):
    c, e = config(arg(q, 'idEntidad')), by_id('Empresas', arg(q, 'idEntidad')) or {}
    ordenes = sys.modules.get('routes_orders')  # the balance is the orders area's movements
    movs = ordenes.movimientos_empresa(c['IdEntidad']) if ordenes else []
    return {'IsCerradoTemporalmente': c.get('IsCerradoTemporalmente', False),
            'IsHabilitarPedidosFueraHorario': e.get('HabilitarPedidoHorario', False),
            'Saldo': sum(m['Valor'] for m in movs), 'Fecha': movs[0]['Fecha'] if movs else ''}


@route('movil/CerrarEntidad')
def cerrar_entidad(q, b):
    c, e = config(arg(q, 'idEntidad')), by_id('Empresas', arg(q, 'idEntidad'))
    cerrar = argb(q, 'Cerrar')
    if e is not None and cerrar != c.get('IsCerradoTemporalmente', False):
        # customers see it closed; reopening gives back the state its hours had
        if cerrar:
            c['AbiertaAntes'], e['IsAbierto'] = e.get('IsAbierto', True), False
        else:
            e['IsAbierto'] = c.pop('AbiertaAntes', True)
    c['IsCerradoTemporalmente'] = cerrar
    return cerrar


@route('movil/ActivarPedidoFueraHorario')
def activar_pedido_fuera_horario(q, b):
    config(arg(q, 'idEntidad'))
    e = by_id('Empresas', arg(q, 'idEntidad'))
    if e is None:
        raise Fail(404, 'La empresa no existe')
    e['HabilitarPedidoHorario'] = argb(q, 'activar')
    return e['HabilitarPedidoHorario']


def nueva_solicitud(e, guia, **campos):
    """An order for the company's orders list (the orders area's Solicitudes)."""
    ids = [int(s['Id']) for s in server.S.Solicitudes + server.S.d.get('Cotizaciones', [])]
    i = max(ids + [0]) + 1
    s = dict({'Id': i, 'NumeroGuia': '%s-%06d' % (guia, i), 'IdEmpresa': e['Id'], 'IdCliente': 0, 'Estado': 1, 'Fecha': ahora(),
              'Productos': [], 'Total': 0, 'ValorDomicilio': 0, 'Neto': 0, 'IdMunicipio': e['IdMunicipio'], 'Latitud': e['Latitud'],
              'Longitud': e['Longitud'], 'IsDomiServicio': False}, **campos)
    server.S.Solicitudes.append(s)
    return s


@route('Pulso/SetCurrent')
def pulso_set_current(q, b):
    c = next((c for c in server.S.d.get('ConfiguracionEntidades', [])
              if c.get('IsHabilitarPedidoRapido') and server.token_pedido_rapido(c['IdEntidad']) == arg(q, 'token')), None)
    if c is None:
        raise Fail(404, 'Pedido rápido no habilitado')
    e = by_id('Empresas', c['IdEntidad'])
    s = nueva_solicitud(e, 'PR', Resumen='Pedido rápido: recoger en la tienda', Direccion=e.get('Direccion', ''),
                        Barrio=e.get('Barrio', ''))
    return s['Id']


# ---------------------------------------------------------------- Domientrega

def personas():
    return server.S.d.setdefault('Personas', [])


def solo_digitos(t):
    return re.sub(r'\D', '', str(t or ''))[-10:]


@route('movil/GetPersonaByCelular')
def get_persona_by_celular(q, b):
    cel = solo_digitos(arg(q, 'celular'))
    p = next((p for p in personas() if solo_digitos(p['Celular']) == cel), None) or server.usuario_por_celular(cel)
    if not cel or p is None:
        raise Fail(404, 'No existe el usuario')
    return {k: p.get(k, '') for k in ('Celular', 'Identificacion', 'Nombre', 'Apellido', 'Barrio', 'Direccion')}


def domientrega_de(ide):
    c = config(ide)
    if not c.get('HasDomiEntrega'):
        raise Fail(404, 'La empresa no tiene Domientrega')
    return c, by_id('Empresas', ide)


@route('movil/calcularCostoDomicilioDetalle')
def calcular_costo_domicilio_detalle(q, b):
    c, e = domientrega_de(arg(q, 'idEntidad'))
    direccion = arg(q, 'direccion', '')
    if not re.search(r'\d', direccion):
        raise Fail(404, 'Escribe la dirección de entrega')
    lat, lon = argf(q, 'lat'), argf(q, 'lon')
    if lat is None or lon is None:
        _, lat, lon = coords_de(direccion, (ciudad_de(arg(q, 'idMunicipio')) or {}).get('Nombre'))
    km = dist(e['Latitud'], e['Longitud'], lat, lon)
    if km > c['CoberturaKm']:
        raise Fail(404, 'La dirección está fuera de la cobertura (%d km)' % c['CoberturaKm'])
    adicionales = max(0, math.ceil(km - c['KilometroBase']))
    valor_adicional = adicionales * c['ValorKmAdicional']
    return {'IdUsuario': 0, 'Afiliaciones': 0, 'KilometroBase': c['KilometroBase'], 'KilometroAdicional': adicionales,
            'Totalkilometros': round(km, 2), 'ValorBase': c['ValorBase'], 'ValorAdicional': valor_adicional,
            'ValorTotal': c['ValorBase'] + valor_adicional, 'Extras': '',
            'CoordenadaInicio': {'Lat': e['Latitud'], 'Lon': e['Longitud'], 'Direccion': e.get('Direccion', '')},
            'CoordenadaFin': {'Lat': round(lat, 6), 'Lon': round(lon, 6),
                              'Direccion': ', '.join(x for x in (direccion, arg(q, 'barrio', '')) if x)}}


@route('movil/carritoCompras:domientrega')  # reached through routes_checkout.carrito_compras (isDomientrega)
def carrito_compras_domientrega(q, b):
    u = usuario_de(bget(b, 'idUsuario'))
    if u is None or not same(u.get('IdEntidad'), bget(b, 'idEmpresa')):
        raise Fail(404, 'El usuario no es de la empresa')
    _, e = domientrega_de(bget(b, 'idEmpresa'))
    cel = solo_digitos(bget(b, 'celular'))
    if len(cel) != 10 or not str(bget(b, 'nombre', '')).strip() or not str(bget(b, 'comentario', '')).strip():
        raise Fail(404, 'Faltan los datos del cliente o del pedido')
    valor, domicilio = float(bget(b, 'valorPedido', 0) or 0), float(bget(b, 'valorDomicilio', 0) or 0)
    if domicilio <= 0:
        raise Fail(404, 'Calcula el valor del domicilio')
    persona = next((p for p in personas() if solo_digitos(p['Celular']) == cel), None)
    if persona is None:
        persona = {'Celular': cel}
        personas().append(persona)
    persona.update({k: str(bget(b, k.lower(), '')).strip() for k in ('Nombre', 'Apellido', 'Identificacion', 'Direccion', 'Barrio')})
    cliente = server.usuario_por_celular(cel)
    s = nueva_solicitud(e, 'DE', IdCliente=cliente['IdUsuario'] if cliente else 0, IsDomientrega=True, Cliente=dict(persona),
                        Resumen='Domientrega: %s' % bget(b, 'comentario'),
                        Total=valor, ValorDomicilio=domicilio, Neto=valor + domicilio, Direccion=persona['Direccion'],
                        Barrio=persona['Barrio'], Comentario=bget(b, 'comentario'), FechaEntrega=bget(b, 'FechaEntrega', ''))
    return {'idsSolicitudes': str(s['Id'])}

# Stand-in routes for cart and checkout: quote, order placing, payment page, errand and taxi.
import math
import re

import server
from server import route, Fail, arg, argi, bget, by_id, same, img, dist, ahora, coords_de, ciudad_de, sedes_de, usuario_de

# SolicitudDtoOptimizado states; 16 = paid by another method, waiting for the receipt (as routes_orders.py reads it)
ESTADO_DISPONIBLE, ESTADO_PAGO_PENDIENTE, ESTADO_PAGO_INVALIDO, ESTADO_OTRO_MEDIO = 1, 7, 8, 16


def cfg():
    return server.S.d['Checkout']


def cfg_ciudad(idc):
    return next((c for c in server.S.d['CiudadesCheckout'] if same(c['IdMunicipio'], idc)), {})


def empresa(i):
    return by_id('Empresas', i) or by_id('EmpresasServicio', i)


def nuevo_id():
    todas = server.S.d['Solicitudes'] + server.S.d.setdefault('Cotizaciones', [])
    return max([int(s['Id']) for s in todas] + [0]) + 1


def pesos(v):
    return '$' + '{:,.0f}'.format(v).replace(',', '.')


def ids_de(texto):
    return [int(x) for x in re.split(r'[-_,]', str(texto or '')) if x.strip().isdigit()]


# ---------------------------------------------------------------- views (SolicitudDtoOptimizado keys)

def v_zona_despacho(e):
    c = ciudad_de(e['IdMunicipio']) or {}
    return {'Id': e['Id'], 'Nombre': e['Nombre'], 'Barrio': e.get('Barrio', ''), 'Direccion': e.get('Direccion', ''),
            'Telefono': e.get('Telefono', ''), 'Nit': e.get('Nit', ''), 'ColorFondo': e['ColorFondo'],
            'ColorLetra': e.get('ColorLetra', '#FFFFFF'), 'Logo': e.get('Logo') or img('logo', e['Id'], 250, 250),
            'Latitud': e['Latitud'], 'Longitud': e['Longitud'], 'Municipio': c.get('Nombre', ''), 'Departamento': c.get('Departamento', '')}


def v_solicitud(s):
    u = usuario_de(s['IdCliente']) or {}
    return {'IdSolicitud': s['Id'], 'NumeroGuia': s['NumeroGuia'], 'Estado': s['Estado'], 'Fecha': s['Fecha'],
            'FechaEntrega': s.get('FechaEntrega', ''), 'Resumen': s['Resumen'], 'Total': str(s['Total']),
            'ValorDomicilio': s['ValorDomicilio'], 'Neto': s['Neto'], 'TextoValorPedido': 'Valor del pedido',
            'TextoValorDomicilio': 'Domicilio', 'TextoValorNeto': 'Total a pagar', 'IsDomiServicio': s['IsDomiServicio'],
            'IsServicioHoras': s.get('IsServicioHoras', False), 'IsPagoOnline': s.get('IsPagoOnline', False),
            'Comentario': s.get('Comentario', ''), 'ZonaDespacho': v_zona_despacho(empresa(s['IdEmpresa'])),
            'Cliente': {'NombreCompleto': ('%s %s' % (u.get('Nombre', ''), u.get('Apellido', ''))).strip(),
                        'Celular': u.get('Celular', ''), 'Identificacion': u.get('Identificacion', ''),
                        'Direccion': s.get('Direccion', '')}}


# ---------------------------------------------------------------- quote

def linea(l, idu, idc):
    """One cart line priced from the seed: (product view kept in the order, line total)."""
    pid, cant = str(bget(l, 'IdProducto', '')), float(bget(l, 'Cantidad', 1) or 1)
    if pid == str(cfg()['IdProductoDomiservicio']):
        valor = float(str(bget(l, 'precioUnitario', '0')).replace('.', '').replace(',', '') or 0)
        minimo = cfg_ciudad(idc).get('ValorMinimoDomiservicio', 0)
        if valor < minimo:
            raise Fail(404, 'El valor mínimo del domiservicio es %s' % pesos(minimo))
        p = {'Id': pid, 'IdEmpresa': cfg()['IdEmpresaDomiservicio'], 'Nombre': bget(l, 'Nombre', 'Domiservicio'), 'Precio': valor}
        p['ValorEfectivo'] = bget(l, 'ValorEfectivo', '')
        return p, valor, 1.0
    p = by_id('Productos', pid) or by_id('Taxis', pid)
    if p is None:
        raise Fail(404, 'El producto %s ya no existe' % pid)
    sels = [o for s in (bget(l, 'Selecciones') or []) for o in (bget(s, 'Opciones') or [])]
    if sels:  # with options the unit price is the sum of the chosen options, as the app computes it
        opciones = {o['Id']: o for s in server.S.Selecciones if same(s['IdProducto'], pid) for o in s['Opciones']}
        unidad = sum(opciones[int(bget(o, 'Id'))]['Precio'] * max(float(bget(o, 'Cantidad', 0) or 0), 1)
                     for o in sels if int(bget(o, 'Id', 0)) in opciones)
    else:
        unidad = float(p.get('Precio', 0))
    regalo = next((r for r in server.S.Regalos if same(r['IdUsuario'], idu) and same(r.get('IdProducto'), pid)
                   and not r.get('Usado')), None) if bget(l, 'IsPremio') else None
    if regalo:
        unidad = round(unidad * (100 - regalo['Descuento']) / 100)
    vista = {'Id': pid, 'IdEmpresa': p['IdEmpresa'], 'Nombre': p['Nombre'], 'Precio': unidad,
             'Imagen': p.get('Imagen') or img('producto', pid, 400, 400), 'TipoCantidad': 0,
             'Comentario': bget(l, 'Comentario', ''), 'IdRegalo': regalo['Id'] if regalo else None}
    return vista, unidad * cant, cant


def punto_entrega(b, idc):
    """(lat, lon) of the delivery: the app's GPS pair when sent, else the chosen address, else its text."""
    lat, lon = bget(b, 'latitud'), bget(b, 'logitud')
    if lat in (None, '') or lon in (None, ''):
        d = bget(b, 'direccionPedidoDto') or {}
        lat, lon = bget(d, 'Lat'), bget(d, 'Lon')
    try:
        return float(lat), float(lon)
    except (TypeError, ValueError):
        c = ciudad_de(idc) or {}
        _, la, lo = coords_de(bget(b, 'Direccion', ''), c.get('Nombre'))
        return la, lo


def tarifa(km):
    return int(math.ceil((cfg()['TarifaBase'] + cfg()['TarifaKm'] * km) / 100.0) * 100)


@route('movil/getCotizacionPedidos')
def get_cotizacion_pedidos(q, b):
    u = usuario_de(bget(b, 'idUsuario'))
    if u is None:
        raise Fail(404, 'Usuario no encontrado')
    carrito = bget(b, 'carrito') or []
    if not carrito:
        raise Fail(404, 'El carrito está vacío')
    idc = bget(b, 'IdMunicipio') or u.get('IdMunicipio')
    recoger = bool(bget(b, 'recogerDomicilio'))
    lat, lon = punto_entrega(b, idc)
    cupon = next((r for r in server.S.Regalos if r.get('IsDescuentoDomicilio') and same(r['IdUsuario'], u['IdUsuario'])
                  and same(int(float(bget(b, 'IdDescuento', 0) or 0)), r['Id']) and not r.get('Usado')), None)
    grupos = {}
    for l in carrito:
        vista, total, cant = linea(l, u['IdUsuario'], idc)
        g = grupos.setdefault(str(vista['IdEmpresa']), {'lineas': [], 'total': 0})
        g['lineas'].append(dict(vista, Cantidad=cant, Total=total))
        g['total'] += total
    nuevas = []
    for ide, g in grupos.items():
        e = empresa(ide)
        if e is None:
            raise Fail(404, 'La tienda ya no existe')
        domi = str(ide) == str(cfg()['IdEmpresaDomiservicio'])
        puntos = [(e['Latitud'], e['Longitud'])] + [(s['Latitud'], s['Longitud']) for s in sedes_de(e)] if not domi else [(lat, lon)]
        km = min(dist(lat, lon, a, o) for a, o in puntos)
        if km > e.get('CoberturaKm', cfg()['CoberturaKm']):
            raise Fail(404, 'La dirección de entrega está fuera de la cobertura de %s' % e['Nombre'])
        zona = by_id('Zonas', bget(b, 'idZona')) if bget(b, 'idZona') else None
        if zona is not None and not same(zona['IdEmpresa'], ide):
            raise Fail(404, 'La zona no pertenece a %s' % e['Nombre'])
        if domi or recoger:
            envio = 0
        elif zona is not None:
            envio = zona['Valor']
        elif bget(b, 'direccionDestino'):  # a trip to a destination address (taxi): the leg to it
            _, dla, dlo = coords_de(bget(b, 'direccionDestino'), (ciudad_de(idc) or {}).get('Nombre'))
            envio = tarifa(dist(lat, lon, dla, dlo))
        else:
            envio = tarifa(km)
        if cupon is not None:
            envio = 0
        d = bget(b, 'direccionPedidoDto') or {}
        direccion = ('%s %s # %s - %s' % tuple(bget(d, k, '') for k in ('Via', 'Parte1', 'Parte2', 'Parte3'))
                     if bget(d, 'Via') else bget(b, 'Direccion', ''))
        i = nuevo_id()
        s = {'Id': i, 'IdCliente': u['IdUsuario'], 'IdEmpresa': e['Id'], 'Estado': 0, 'Fecha': ahora(),
             'NumeroGuia': 'MR-%06d' % i, 'Total': g['total'], 'ValorDomicilio': envio, 'Neto': g['total'] + envio,
             'Resumen': ', '.join('%g %s' % (l['Cantidad'], l['Nombre']) for l in g['lineas']),
             'Productos': g['lineas'], 'IdMunicipio': idc, 'Direccion': direccion, 'Barrio': bget(d, 'Barrio') or bget(b, 'Barrio', ''),
             'Latitud': lat, 'Longitud': lon, 'Comentario': bget(b, 'comentario', ''), 'FechaEntrega': bget(b, 'FechaEntrega', ''),
             'IdZona': zona['Id'] if zona else None, 'DireccionDestino': bget(b, 'direccionDestino', ''),
             'BarrioDestino': bget(b, 'barrioDestino', ''), 'RecogerDomicilio': recoger, 'IsDomiServicio': domi,
             'IsPremio': bool(bget(b, 'isPremio')), 'IdRegaloDomicilio': cupon['Id'] if cupon else None}
        server.S.d['Cotizaciones'].append(s)
        nuevas.append(s)
    ids = '_'.join(str(s['Id']) for s in nuevas)
    return {'Data': [v_solicitud(s) for s in nuevas],
            'HabilitarPagoElectronico': bool(cfg_ciudad(idc).get('PagoElectronico')) and not bget(b, 'isPremio'),
            'PedidoEnviadoTexto': cfg()['PedidoEnviadoTexto'],
            'UrlPasarela': '{base}movil/pagoElectronicoAndroid?idsSolicitudes=%s&so=android&appId=%s' % (ids, bget(b, 'appId', '')),
            'MediosPago': [dict(m, Imagen=img('medio-pago', n + 1, 200, 200)) for n, m in enumerate(cfg()['MediosPago'])]}


# ---------------------------------------------------------------- placing and paying

def colocar(ids, permitidos, nuevo, **cambios):
    """Moves the quoted orders (or listed ones in an allowed state) to Solicitudes in state nuevo, with the changes."""
    cot = server.S.d.setdefault('Cotizaciones', [])
    todas = []
    for i in ids:
        s = next((x for x in cot if x['Id'] == i), None) or by_id('Solicitudes', i)
        if s is None:
            raise Fail(404, 'La solicitud %s no existe' % i)
        if s in server.S.Solicitudes and s['Estado'] not in permitidos:
            raise Fail(303, 'La solicitud %s ya fue enviada' % i)
        todas.append(s)
    for s in todas:
        if s in cot:
            cot.remove(s)
            server.S.Solicitudes.append(s)
        estado(s, nuevo)
        s.update(cambios)
        for r in server.S.Regalos:
            if r['Id'] in (s.get('IdRegaloDomicilio'),) + tuple(l.get('IdRegalo') for l in s['Productos']):
                r['Usado'] = True
    return todas


def estado(s, e):
    s['Estado'] = e
    if 'Historial' in s:  # kept by routes_orders.py once the order was seen
        s['Historial'].append({'Fecha': ahora(), 'Estado': e})


def domientrega(q, b):
    fn = server.ROUTES.get('movil/carritocompras:domientrega', (None, False))[0]
    if fn is None:
        raise Fail(404, 'Domientrega no disponible')
    return fn(q, b)


@route('movil/carritoCompras')
def carrito_compras(q, b):
    if bget(b, 'isDomientrega'):  # the company's quick delivery posts to the same path
        return domientrega(q, b)
    ids = ids_de(bget(b, 'idsSolicitudes'))
    if not ids:
        raise Fail(404, 'No hay solicitudes para enviar')
    otro = bool(bget(b, 'isOtroMedioPago'))
    hechas = colocar(ids, (ESTADO_PAGO_PENDIENTE, ESTADO_PAGO_INVALIDO), ESTADO_OTRO_MEDIO if otro else ESTADO_DISPONIBLE,
                     IsPagoOnline=False, FormaPago='Otro medio de pago' if otro else 'Efectivo')
    return {'idsSolicitudes': '-'.join(str(s['Id']) for s in hechas)}


def pago_de(ids):
    return next((p for p in server.S.d.setdefault('Pagos', []) if p['Ids'] == ids), None)


@route('movil/pagoElectronicoAndroid', raw='html')
def pago_electronico(q, b):
    """Billing stand-in: opening it starts the payment (orders wait as 'pago en línea pendiente');
    it answers UNPAID until the gateway's confirmation (home/IndexConfirmationEpayco) says otherwise."""
    ids = ids_de(arg(q, 'idsSolicitudes'))
    if not ids:
        raise Fail(404, 'No hay solicitudes para pagar')
    pago = pago_de(ids)
    if pago is None:
        hechas = colocar(ids, (ESTADO_PAGO_PENDIENTE, ESTADO_PAGO_INVALIDO), ESTADO_PAGO_PENDIENTE, IsPagoOnline=True,
                         FormaPago='Pago en línea')
        pago = {'Ids': ids, 'Estado': 'UNPAID', 'Valor': sum(s['Neto'] for s in hechas), 'Referencia': ''}
        server.S.Pagos.append(pago)
    accion = {'PAID': 'ActionEpaycoOk', 'REJECTED': 'ActionEpaycoError'}.get(pago['Estado'])
    aviso = ('<script>if (window.Android) { Android.ActionEpayco("%s"); }</script>' % accion) if accion else ''
    textos = {'UNPAID': 'Pendiente de pago', 'PAID': 'Pago aprobado', 'REJECTED': 'Pago rechazado'}
    return ('<!DOCTYPE html><html><head><meta charset="utf-8"><title>Pago en línea</title></head><body>'
            '<h1>Pago en línea</h1><p>Pedidos: %s</p><p>Total: %s</p>'
            '<p id="estado" data-estado="%s">%s</p>%s</body></html>'
            % (', '.join(map(str, ids)), pesos(pago['Valor']), pago['Estado'], textos[pago['Estado']], aviso))


@route('home/IndexConfirmationEpayco')
def confirmacion_epayco(q, b):
    """The gateway's confirmation (only a test calls it): x_cod_response 1 paid, 2 rejected, 3 pending, 4 failed."""
    ids = ids_de(arg(q, 'x_extra1') or bget(b, 'x_extra1'))
    pago = pago_de(ids)
    if pago is None:
        raise Fail(404, 'No hay un pago iniciado para esas solicitudes')
    cod = argi(q, 'x_cod_response') or int(bget(b, 'x_cod_response', 0) or 0)
    if cod == 1:
        pago.update(Estado='PAID', Referencia=arg(q, 'x_ref_payco') or bget(b, 'x_ref_payco', ''))
        nuevo = ESTADO_DISPONIBLE
    elif cod in (2, 4):
        pago['Estado'] = 'REJECTED'
        nuevo = ESTADO_PAGO_INVALIDO
    else:
        return pago['Estado']
    for i in ids:
        s = by_id('Solicitudes', i)
        estado(s, nuevo)
        s['RefPagoOnline'] = pago['Referencia']
    return pago['Estado']


# ---------------------------------------------------------------- uploads, errand, taxi, zones

@route('movil/SetImagenAmLogistica', raw=True)
def set_imagen_am_logistica(q, b):
    i = argi(q, 'idSolicitud')
    s = next((x for x in server.S.d.setdefault('Cotizaciones', []) + server.S.Solicitudes if x['Id'] == i), None)
    datos = (b or {}).get('_raw') or b''
    if s is None or b'filename=' not in datos:
        raise Fail(404, 'No se pudo subir la imagen')
    server.S.d.setdefault('ImagenesSolicitud', [])
    n = server.S.nid('ImagenesSolicitud')
    im = {'Id': n, 'IdSolicitud': i, 'Imagen': img('solicitud-%s' % i, n, 600, 800), 'Fecha': ahora(),
          'Latitud': 0, 'Longitud': 0, 'Bytes': len(datos)}
    server.S.ImagenesSolicitud.append(im)
    return {'Nombre': 'solicitud-%s-%s.png' % (i, n), 'Url': im['Imagen']}


@route('movil/GetValorMinimoDomiServicio')
def get_valor_minimo_domiservicio(q, b):
    c = cfg_ciudad(arg(q, 'idCiudad'))
    return {'Valor': c.get('ValorMinimoDomiservicio', 0), 'HabilitadoDomiservicio': c.get('HabilitadoDomiservicio', False),
            'IsPedidoProgramar': c.get('IsPedidoProgramarDomiservicio', False)}


@route('movil/getProductoTaxi')
def get_producto_taxi(q, b):
    t = next((t for t in server.S.d['Taxis'] if same(t['IdMunicipio'], arg(q, 'idCiudad'))), None)
    if t is None:
        raise Fail(404, 'El servicio de taxi no está disponible en tu ciudad')
    e = empresa(t['IdEmpresa'])
    c = ciudad_de(t['IdMunicipio'])
    return {'Id': t['Id'], 'IdEmpresa': e['Id'], 'NombreEmpresa': e['Nombre'], 'Nombre': t['Nombre'], 'Descripcion': t['Descripcion'],
            'Precio': 0, 'Cantidad': 1, 'TipoCantidad': 0, 'HideCantidad': True, 'IsCarroCompras': False,
            'RequiereDestino': True, 'RequiereZona': True, 'DescripcionEnvioSolicitud': t['DescripcionEnvioSolicitud'],
            'IdMunicipio': str(t['IdMunicipio']), 'Municipio': c['Nombre'], 'Departamento': c['Departamento'],
            'Imagen': img('taxi', t['Id'], 400, 400), 'Logo': img('logo', e['Id'], 250, 250), 'Fondo': e['ColorFondo']}


@route('movil/SearchZona')
def search_zona(q, b):
    texto = server.sin_tildes(arg(q, 'descripcion', ''))
    return [{'Id': str(z['Id']), 'Nombre': z['Nombre'], 'Departamento': ''} for z in server.S.d['Zonas']
            if same(z['IdEmpresa'], arg(q, 'idEmpresa')) and texto in server.sin_tildes(z['Nombre'])]


# ---------------------------------------------------------------- editing a placed order

@route('movil/UpdateDetallePedido')
def update_detalle_pedido(q, b):
    s = by_id('Solicitudes', bget(b, 'idSolicitud'))
    if s is None or not same(s['IdCliente'], bget(b, 'idUsuario')):
        raise Fail(404, 'La solicitud no existe')
    if s['Estado'] not in (ESTADO_DISPONIBLE, ESTADO_PAGO_PENDIENTE):
        raise Fail(303, 'La solicitud ya no se puede editar')
    lineas = []
    for l in bget(b, 'carrito') or []:
        vista, total, cant = linea(l, s['IdCliente'], s.get('IdMunicipio'))
        if not same(vista['IdEmpresa'], s['IdEmpresa']):
            raise Fail(404, '%s no es de la misma tienda' % vista['Nombre'])
        lineas.append(dict(vista, Cantidad=cant, Total=total))
    if not lineas:
        raise Fail(404, 'El pedido no tiene productos')
    total = sum(l['Total'] for l in lineas)
    s.update(Productos=lineas, Total=total, Neto=total + s.get('ValorDomicilio', 0),
             Resumen=', '.join('%g %s' % (l['Cantidad'], l['Nombre']) for l in lineas))
    return s['Id']

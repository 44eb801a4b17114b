# Orders area: order lists and detail, the state changes and actions on an order, tracking, images, courier location, balance movements.
import datetime
import hashlib

import server
from server import route, Fail, arg, argi, argb, page, by_id, same, img, ahora, usuario_de, ciudad_de

# Estado -> (TextoEstado, Color, TextoExplicacion); SolicitudDto.ESTADO_* numbers
ESTADOS = {
    1: ('Disponible', '#1E88E5', 'Tu pedido está esperando un domiciliario'),
    2: ('Pendiente', '#FB8C00', 'Un domiciliario va por tu pedido'),
    3: ('En camino', '#00897B', 'Tu pedido va en camino'),
    4: ('Entregado', '#43A047', 'Tu pedido fue entregado'),
    5: ('Cancelado', '#E53935', 'El pedido fue cancelado'),
    6: ('Rechazado', '#6D4C41', 'La tienda rechazó el pedido'),
    7: ('Pago en línea pendiente', '#F9A825', 'Estamos esperando la confirmación del pago'),
    8: ('Pago en línea inválido', '#757575', 'El pago en línea no fue aprobado'),
    9: ('Programado', '#5E35B1', 'El pedido se entregará en la fecha programada'),
    16: ('Pago por otros medios', '#F9A825', 'Sube el comprobante de tu pago'),
    17: ('En zona de despacho', '#00897B', 'El domiciliario está en la zona de despacho'),
}
FINALES = (4, 5, 6, 8)
CON_DOMICILIARIO = (2, 3, 17)
# which state change each side may ask for, from which states
CANCELA_CLIENTE = (1, 7, 9, 16)
ENTREGA_EMPRESA = CON_DOMICILIARIO
COMISION = 0.10  # share of each delivered order charged to the store's balance


def lista(nombre):
    """A seed list with its relative dates (HaceDias, Hora, EntregaEnDias) turned into dates of today's calendar;
    an hour of today still to come is taken as now, as no order is placed in the future."""
    xs = server.S.d.setdefault(nombre, [])
    for x in xs:
        if 'HaceDias' in x:
            dia = datetime.date.today() - datetime.timedelta(days=x.pop('HaceDias'))
            x['Fecha'] = min('%s %s:00' % (dia.isoformat(), x.pop('Hora', '12:00')), ahora())
        if 'EntregaEnDias' in x:
            dia = datetime.date.today() + datetime.timedelta(days=x.pop('EntregaEnDias'))
            x['FechaEntrega'] = '%s 12:00:00' % dia.isoformat()
    return xs


def solicitud(i):
    lista('Solicitudes')
    s = by_id('Solicitudes', i)
    if s is None:
        raise Fail(404, 'El pedido no existe')
    return s


def historial(s):
    if 'Historial' not in s:
        inicio = s['Estado'] if s['Estado'] in (7, 9, 16) else 1
        s['Historial'] = [{'Fecha': s['Fecha'], 'Estado': inicio}]
        if s['Estado'] != inicio:
            s['Historial'].append({'Fecha': s['Fecha'], 'Estado': s['Estado']})
    return s['Historial']


def cambiar_estado(s, estado, texto=None):
    s['Estado'] = estado
    historial(s).append({'Fecha': ahora(), 'Estado': estado, 'Texto': texto})


def pesos(v):
    return ('-' if v < 0 else '') + '$' + '{:,.0f}'.format(abs(v)).replace(',', '.')


# ---------------------------------------------------------------- views

def cliente_de(s):
    return usuario_de(s['IdCliente']) or {}


def conductores():
    return server.S.d.setdefault('Conductores', [])


def conductor_de(s):
    return next((c for c in conductores() if same(c['Id'], s.get('IdConductor'))), None)


def v_conductor(c):
    return {'IdConductor': c['Id'], 'Identificacion': c.get('Identificacion', ''), 'NombreCompleto': c['NombreCompleto'],
            'Celular': c.get('Celular', ''), 'Placa': c.get('Placa', ''), 'Foto': img('domiciliario', c['Id'], 150, 150),
            'Estado': c.get('Activo', True), 'Latitud': c.get('Latitud', 0), 'Longitud': c.get('Longitud', 0)}


def texto_direccion(d):
    if isinstance(d, dict):
        t = '%s %s # %s - %s' % tuple(server.bget(d, k, '') for k in ('Via', 'Parte1', 'Parte2', 'Parte3'))
        return t + (', ' + server.bget(d, 'Barrio') if server.bget(d, 'Barrio') else '')
    return d or ''


def v_cliente(s):
    u = cliente_de(s)
    return {'IdUsuario': str(u.get('IdUsuario', s['IdCliente'])), 'IdCliente': u.get('IdPersona', s['IdCliente']),
            'Identificacion': u.get('Identificacion', ''), 'NombreCompleto': ('%s %s' % (u.get('Nombre', ''), u.get('Apellido', ''))).strip(),
            'Celular': u.get('Celular', ''), 'Direccion': ', '.join(x for x in (texto_direccion(s.get('Direccion')), s.get('Barrio')) if x)
            or u.get('Direccion', ''),
            'DireccionDestino': texto_direccion(s.get('DireccionDestino'))}


def v_zona(s):
    e = by_id('Empresas', s['IdEmpresa']) or next((x for x in server.S.d.get('EmpresasServicio', []) if same(x['Id'], s['IdEmpresa'])), {})
    sede = by_id('Sedes', s.get('IdSede')) or {}
    c = ciudad_de(sede.get('IdMunicipio', e.get('IdMunicipio'))) or {}
    return {'Id': e.get('Id', s['IdEmpresa']), 'IdSede': sede.get('Id', ''), 'Nombre': sede.get('Nombre', e.get('Nombre', '')),
            'Barrio': sede.get('Barrio', e.get('Barrio', '')), 'Direccion': sede.get('Direccion', e.get('Direccion', '')),
            'Telefono': e.get('Telefono', ''), 'Nit': e.get('Nit', ''), 'ColorFondo': e.get('ColorFondo', '#ffffff'),
            'ColorLetra': e.get('ColorLetra', '#FFFFFF'), 'Logo': e.get('Logo') or img('logo', s['IdEmpresa'], 250, 250),
            'Latitud': sede.get('Latitud', e.get('Latitud', 0)), 'Longitud': sede.get('Longitud', e.get('Longitud', 0)),
            'Municipio': c.get('Nombre', ''), 'Departamento': c.get('Departamento', ''),
            'LogoImpresora': img('logo-impresora', e.get('Id', s['IdEmpresa']), 320, 79)}


def productos_de_solicitud(s):
    out = []
    for x in s.get('Productos') or []:
        pid = server.bget(x, 'IdProducto') or server.bget(x, 'Id')
        p = by_id('Productos', pid) or {}
        cant = float(server.bget(x, 'Cantidad', 1))
        precio = float(server.bget(x, 'Precio') or p.get('Precio', 0))
        out.append({'Id': str(pid), 'IdEmpresa': str(s['IdEmpresa']), 'Nombre': server.bget(x, 'Nombre') or p.get('Nombre', ''),
                    'Precio': '%d' % precio, 'Cantidad': cant, 'Total': '%d' % (precio * cant), 'TipoCantidad': 0,
                    'Imagen': p.get('Imagen') or img('producto', pid, 400, 400), 'Comentario': server.bget(x, 'Comentario', '')})
    return out


def valores(s):
    total = float(s.get('Total') or 0)
    dom = float(s.get('ValorDomicilio') or 0)
    return total, dom, float(s.get('Neto') or total + dom)


def codigo_entrega(s):
    return s.get('CodigoEntrega') or '%04d' % (int(hashlib.sha256(('entrega-%s' % s['Id']).encode()).hexdigest(), 16) % 9000 + 1000)


def v_solicitud_opt(s):
    historial(s)
    texto, color, explicacion = ESTADOS.get(s['Estado'], ('', '#000000', ''))
    total, dom, neto = valores(s)
    prods = productos_de_solicitud(s)
    visto = s.get('EstadoSolicitudEmpresa', 1 if s['Estado'] in FINALES else 0)
    out = {'IdSolicitud': s['Id'], 'NumeroGuia': s.get('NumeroGuia') or str(s['Id']), 'Estado': s['Estado'], 'TextoEstado': texto, 'Color': color,
           'TextoExplicacion': explicacion, 'Fecha': s['Fecha'], 'FechaEntrega': s.get('FechaEntrega', ''),
           'Comentario': s.get('Comentario', ''), 'Total': '%d' % total, 'ValorDomicilio': dom, 'Neto': neto,
           'TextoValorPedido': 'Valor del pedido', 'TextoValorDomicilio': 'Domicilio', 'TextoValorNeto': 'Total',
           'Resumen': s.get('Resumen') or ', '.join('%g x %s' % (p['Cantidad'], p['Nombre']) for p in prods),
           'IsPagoOnline': bool(s.get('IsPagoOnline')), 'IsDomiServicio': bool(s.get('IsDomiServicio')), 'IsServicioHoras': False,
           'IsUrlMonitorear': bool(s.get('IsUrlMonitorear')), 'UrlMonitorear': '{base}movil/SeguimientoPedido?idSolicitud=%s' % s['Id'],
           'EstadoSolicitudEmpresa': visto, 'TextoEstadoSolicitudEmpresa': 'Visto' if visto else 'Sin ver',
           'Cliente': v_cliente(s), 'ZonaDespacho': v_zona(s)}
    c = conductor_de(s)
    if c and s['Estado'] not in (1, 7, 9, 16):
        out['Conductor'] = v_conductor(c)
    return out


def v_solicitud(s):
    out = v_solicitud_opt(s)
    texto = out['TextoEstado']
    out.update(Productos=productos_de_solicitud(s), CodigoEntrega=codigo_entrega(s),
               TextoEstadoEmpresa=texto if out['EstadoSolicitudEmpresa'] or s['Estado'] in FINALES else texto + ' - sin ver',
               TextoBotonMarcarVisto='Marcar como visto', TextoBotonMarcarVistoOk='La tienda vio el pedido',
               IsDomicilioListo=bool(s.get('IsDomicilioListo')), ComentarioCancelacion=s.get('ComentarioCancelacion', ''),
               FormaPago=s.get('FormaPago') or ('Pago en línea' if s.get('IsPagoOnline') else 'Efectivo'),
               PuntajeConductor=s.get('PuntajeConductor', 0), OpinionConductor=s.get('OpinionConductor', ''),
               MensajesCliente=s.get('MensajesCliente', []), MensajesDomiciliario=s.get('MensajesDomiciliario', []))
    return out


# ---------------------------------------------------------------- lists

def empresas_del_usuario(u):
    ids = {str(u['IdEntidad'])} if u.get('IdEntidad') else set()
    for t in server.S.d.get('Tiendas', []):
        if same(t.get('IdUsuario'), u['IdUsuario']):
            ids.add(str(t.get('IdEmpresa', t.get('Id'))))
    return ids


def filtrar(q):
    """Client (idCliente = IdPersona), company (idEmpresa[, idSede]) or dispatch centre (idUsuario, isEmpresa=false)
    orders, by state and by date (yyyy-MM-dd, inclusive), newest first."""
    ss = lista('Solicitudes')
    if arg(q, 'idCliente'):
        u = next((x for x in server.S.Usuarios if same(x.get('IdPersona'), arg(q, 'idCliente'))), None)
        ss = [s for s in ss if u and same(s['IdCliente'], u['IdUsuario'])]
    elif arg(q, 'idEmpresa'):
        sede = by_id('Sedes', arg(q, 'idSede'))  # a store without branches sends no (or a 0) idSede
        ss = [s for s in ss if same(s['IdEmpresa'], arg(q, 'idEmpresa')) and (sede is None or same(s.get('IdSede'), sede['Id']))]
    elif arg(q, 'idUsuario'):
        u = usuario_de(arg(q, 'idUsuario')) or next((x for x in server.S.Usuarios if same(x.get('IdPersona'), arg(q, 'idUsuario'))), None)
        ids = empresas_del_usuario(u) if u else set()
        ss = [s for s in ss if str(s['IdEmpresa']) in ids]
    else:
        raise Fail(404, 'Falta el cliente o la empresa')
    if argi(q, 'Estado') is not None:
        ss = [s for s in ss if s['Estado'] == argi(q, 'Estado')]
    if arg(q, 'fechaInicio'):
        ss = [s for s in ss if s['Fecha'][:10] >= arg(q, 'fechaInicio')]
    if arg(q, 'fechaFin'):
        ss = [s for s in ss if s['Fecha'][:10] <= arg(q, 'fechaFin')]
    return sorted(ss, key=lambda s: (s['Fecha'], s['Id']), reverse=True)


@route('s2/AppSolicitudes/GetList')
def get_list(q, b):
    return [v_solicitud_opt(s) for s in page(filtrar(q), q, 8)]


@route('movil/GetSolicitudes')
def get_solicitudes(q, b):
    return [v_solicitud(s) for s in page(filtrar(q), q, 8)]


@route('movil/GetSolicitud')
def get_solicitud(q, b):
    return v_solicitud(solicitud(arg(q, 'idSolicitud')))


# ---------------------------------------------------------------- state changes

@route('movil/SetEstadoSolicitud')
def set_estado_solicitud(q, b):
    s, estado = solicitud(arg(q, 'idSolicitud')), argi(q, 'Estado')
    empresa = argb(q, 'isEntidad')
    if empresa and estado == 4:
        permitidos = ENTREGA_EMPRESA
    elif estado == 5:
        permitidos = tuple(e for e in ESTADOS if e not in FINALES) if empresa else CANCELA_CLIENTE
    else:
        raise Fail(404, 'Cambio de estado no permitido')
    if s['Estado'] not in permitidos:
        raise Fail(303, 'El pedido está %s y ya no se puede %s' % (ESTADOS[s['Estado']][0].lower(), 'cancelar' if estado == 5 else 'entregar'))
    if estado == 5:
        s['ComentarioCancelacion'] = arg(q, 'comentario', '')
    cambiar_estado(s, estado, s.get('ComentarioCancelacion') if estado == 5 else None)
    return True


@route('movil/CancelarSolicitud')
def cancelar_solicitud(q, b):
    s = solicitud(arg(q, 'idSolicitud'))
    if s['Estado'] in FINALES:
        raise Fail(303, 'El pedido ya terminó')
    s['ComentarioCancelacion'] = arg(q, 'texto', '')
    cambiar_estado(s, 5, s['ComentarioCancelacion'])
    return True


@route('movil/CambiarEstadoEmpresaSolicitud')
def cambiar_estado_empresa(q, b):
    s = solicitud(arg(q, 'idSolicitud'))
    if s['Estado'] in FINALES:
        raise Fail(303, 'El pedido ya terminó')
    s['EstadoSolicitudEmpresa'] = argi(q, 'estado', 1)
    historial(s).append({'Fecha': ahora(), 'Estado': s['Estado'], 'Texto': 'La tienda vio tu pedido'})
    return True


@route('movil/MarcarSolicitudListo')
def marcar_listo(q, b):
    """The store has the order ready: a waiting order gets the nearest active courier of its city (Pendiente)."""
    s = solicitud(arg(q, 'idSolicitud'))
    if s['Estado'] not in (1, 2) or s.get('IsDomicilioListo'):
        raise Fail(303, 'El pedido no se puede marcar como listo')
    s['IsDomicilioListo'] = True
    historial(s).append({'Fecha': ahora(), 'Estado': s['Estado'], 'Texto': 'Tu pedido está listo'})
    if s['Estado'] == 1:
        z = v_zona(s)
        libres = [c for c in conductores() if c.get('Activo', True) and c.get('Latitud')]
        if libres:
            c = min(libres, key=lambda c: server.dist(z['Latitud'], z['Longitud'], c['Latitud'], c['Longitud']))
            s['IdConductor'] = c['Id']
            cambiar_estado(s, 2)
    return True


@route('movil/GetOfertas')
def get_ofertas(q, b):
    """Errands waiting for a courier: each active courier of the store's city offers a price by distance."""
    s = solicitud(arg(q, 'idSolicitud'))
    if not s.get('IsDomiServicio') or s['Estado'] != 1:
        return []
    z = v_zona(s)
    out = []
    for c in conductores():
        if c.get('Activo', True) and c.get('Latitud'):
            km = server.dist(z['Latitud'], z['Longitud'], c['Latitud'], c['Longitud'])
            out.append({'IdOferta': s['Id'] * 100 + c['Id'], 'IdConductor': c['Id'], 'IdSolicitud': s['Id'],
                        'NombreConductor': c['NombreCompleto'], 'Foto': img('domiciliario', c['Id'], 150, 150),
                        'ValorOferta': '%d' % (3000 + round(km) * 1000)})
    return out


@route('movil/SetEstadoDomiservicio')
def set_estado_domiservicio(q, b):
    s = solicitud(arg(q, 'idSolicitud'))
    oferta = next((o for o in get_ofertas(q, b) if same(o['IdOferta'], arg(q, 'idOferta'))), None)
    if oferta is None:
        raise Fail(404, 'La oferta ya no está disponible')
    s['IdConductor'] = oferta['IdConductor']
    s['ValorDomicilio'] = float(oferta['ValorOferta'])
    cambiar_estado(s, 2)
    return True


def comentar(q, clave):
    s, texto = solicitud(arg(q, 'idSolicitud')), arg(q, 'texto')
    if texto is None:
        raise Fail(404, 'Comentario vacío')
    s.setdefault(clave, []).insert(0, texto)
    return True


@route('movil/ComentarioCliente')
def comentario_cliente(q, b):
    return comentar(q, 'MensajesCliente')


@route('movil/ComentarioDomiciliario')
def comentario_domiciliario(q, b):
    return comentar(q, 'MensajesDomiciliario')


@route('movil/UpdatePuntajeCliente')
def update_puntaje(q, b):
    s, puntaje = solicitud(arg(q, 'idPedido')), argi(q, 'puntaje', 0)
    if s['Estado'] != 4:
        raise Fail(303, 'Solo se califica un pedido entregado')
    if not 1 <= puntaje <= 5:
        raise Fail(404, 'Calificación inválida')
    s['PuntajeConductor'], s['OpinionConductor'] = puntaje, arg(q, 'opinion', '')
    return True


# ---------------------------------------------------------------- tracking, images, courier

TRACKING = {1: 'Recibimos tu pedido en %(tienda)s', 2: '%(domiciliario)s tomó tu pedido', 3: 'Tu pedido va en camino con %(domiciliario)s',
            4: 'Tu pedido fue entregado', 5: 'El pedido fue cancelado', 6: 'La tienda rechazó el pedido',
            7: 'Esperamos la confirmación de tu pago', 8: 'El pago no fue aprobado', 9: 'Tu pedido quedó programado',
            16: 'Esperamos el comprobante de tu pago', 17: '%(domiciliario)s está en la zona de despacho'}


@route('movil/getSolicitudTracking')
def get_solicitud_tracking(q, b):
    s = solicitud(arg(q, 'idSolicitud'))
    c = conductor_de(s) or {}
    datos = {'tienda': v_zona(s)['Nombre'], 'domiciliario': c.get('NombreCompleto', 'El domiciliario')}
    out = []
    for h in historial(s):
        texto = TRACKING.get(h['Estado'], '') % datos
        if h.get('Texto'):
            texto = h['Texto'] if h['Estado'] != 5 else '%s: %s' % (texto, h['Texto'])
        out.append({'Fecha': h['Fecha'], 'Descripcion': texto, 'Imagen': img('tracking', h['Estado'], 120, 120)})
    return out


@route('movil/SeguimientoPedido', raw=True)
def seguimiento_pedido(q, b):
    """Stand-in for the delivery company's tracking page (IsUrlMonitorear orders)."""
    s = solicitud(arg(q, 'idSolicitud'))
    c = conductor_de(s) or {}
    return {'IdSolicitud': s['Id'], 'Estado': ESTADOS[s['Estado']][0], 'Domiciliario': c.get('NombreCompleto', ''),
            'Latitud': c.get('Latitud', 0), 'Longitud': c.get('Longitud', 0)}


@route('movil/GetImagenesSolicitud')
def get_imagenes_solicitud(q, b):
    ims = [i for i in lista('ImagenesSolicitud') if same(i['IdSolicitud'], arg(q, 'idSolicitud'))]
    return [{'IdSolicitud': i['IdSolicitud'], 'Imagen': i.get('Imagen') or img('solicitud-%s' % i['IdSolicitud'], i['Id'], 600, 800),
             'Fecha': i['Fecha'], 'Latitud': i.get('Latitud', 0), 'Longitud': i.get('Longitud', 0)} for i in sorted(ims, key=lambda i: i['Fecha'])]


@route('movil/setComprobanteOtrosMedios', raw=True)
def set_comprobante(q, b):
    """Receipt of an order paid by another method: kept with the order's images; the order goes to the stores."""
    s = solicitud(arg(q, 'IdSolicitud'))
    datos = (b or {}).get('_raw') or b''
    if b'filename=' not in datos:
        raise Fail(404, 'No llegó el comprobante')
    ims = lista('ImagenesSolicitud')
    i = {'Id': server.S.nid('ImagenesSolicitud'), 'IdSolicitud': s['Id'], 'Fecha': ahora(), 'Bytes': len(datos)}
    i['Imagen'] = img('comprobante-%s' % s['Id'], i['Id'], 600, 800)
    ims.append(i)
    if s['Estado'] == 16:
        cambiar_estado(s, 1, 'Recibimos el comprobante de tu pago')
    return {'Nombre': 'comprobante-%s-%s.png' % (s['Id'], i['Id']), 'Url': i['Imagen']}


@route('movil/GetCoordenadasId')
def get_coordenadas_id(q, b):
    c = next((c for c in conductores() if same(c['Id'], arg(q, 'idConductor'))), None)
    if c is None:
        raise Fail(404, 'Domiciliario no encontrado')
    return {'Latitud': float(c.get('Latitud', 0)), 'Longitud': float(c.get('Longitud', 0)), 'Url': img('domiciliario', c['Id'], 150, 150),
            'Nombre': c['NombreCompleto'], 'Placa': c.get('Placa', ''), 'Fecha': c.get('FechaUbicacion') or ahora()[:16]}


# ---------------------------------------------------------------- balance

def movimientos_empresa(idEmpresa):
    """Top-ups, plus per delivered order the commission charged and, when paid online, the payment credited."""
    out = [{'Valor': r['Valor'], 'Fecha': r['Fecha'], 'Detalle': r.get('Detalle', 'Recarga de saldo'), 'IdSolicitud': -1}
           for r in lista('Recargas') if same(r['IdEmpresa'], idEmpresa)]
    for s in lista('Solicitudes'):
        if same(s['IdEmpresa'], idEmpresa) and s['Estado'] == 4:
            fecha = historial(s)[-1]['Fecha']
            total, dom, neto = valores(s)
            out.append({'Valor': -round(total * COMISION), 'Fecha': fecha, 'Detalle': 'Comisión del pedido #%s' % s['Id'], 'IdSolicitud': s['Id']})
            if s.get('IsPagoOnline'):
                out.append({'Valor': round(total), 'Fecha': fecha, 'Detalle': 'Pago en línea del pedido #%s' % s['Id'], 'IdSolicitud': s['Id']})
    return sorted(out, key=lambda m: m['Fecha'], reverse=True)


def saldo_empresa(idEmpresa):
    return sum(m['Valor'] for m in movimientos_empresa(idEmpresa))


@route('movil/GetDetalleSaldo')
def get_detalle_saldo(q, b):
    u = usuario_de(arg(q, 'idUsuario'))
    if u is None or not u.get('IdEntidad'):
        raise Fail(404, 'El usuario no tiene empresa')
    return [dict(m, Valor=pesos(m['Valor'])) for m in page(movimientos_empresa(u['IdEntidad']), q)]

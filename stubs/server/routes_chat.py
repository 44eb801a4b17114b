# Chat (list, conversation, sending, support, chat with a store) and platform notifications.
# A chat joins a customer (Usuario1) and a company (a store, or a support company of EmpresasSoporte);
# company users read it in company mode with their TokenEmpresa. "Cf" ids are the plain ids as text.
import server
from server import route, Fail, arg, argb, page, by_id, same, ahora, img, usuario_de, sha256, bget

def token_empresa(i):
    return sha256('empresa-%s' % i)[:32]


def empresa_chat(i):
    return by_id('Empresas', i) or by_id('EmpresasSoporte', i)


def quien(get):
    """(user, company id or None) of the asker; company mode needs the user's company and its token."""
    u = usuario_de(get('idUsuario'))
    if u is None:
        raise Fail(404, 'Usuario no encontrado')
    e = get('idEmpresa')
    if e is None:
        return u, None
    if not same(u.get('IdEntidad'), e) or get('tokenEmpresa') != token_empresa(e):
        raise Fail(202, 'Sin permiso sobre la empresa')
    return u, int(e)


def chat_de(i, u, e):
    c = by_id('Chats', i)
    if c is None or not (same(c['IdEmpresa'], e) if e else same(c['IdUsuario'], u['IdUsuario'])):
        raise Fail(404, 'Chat no encontrado')
    return c


def mensajes_de(c):
    return sorted([m for m in server.S.ChatMensajes if same(m['IdChat'], c['Id'])], key=lambda m: (m['Fecha'], m['Id']))


def v_chat(c):
    cliente, e = usuario_de(c['IdUsuario']), empresa_chat(c['IdEmpresa'])
    ms = mensajes_de(c)
    return {'Id': c['Id'], 'IdCf': str(c['Id']), 'Nombre': '',
            'UltimoMensaje': ms[-1]['Descripcion'] if ms else '', 'FechaUltimoMensaje': ms[-1]['Fecha'] if ms else c['Fecha'],
            'FechaUsuario1Visto': '', 'FechaUsuario2Visto': '',
            'Usuario1': {'Id': str(cliente['IdUsuario']), 'IdCf': str(cliente['IdUsuario']), 'Nombre': cliente['Nombre'],
                         'Apellido': cliente['Apellido'], 'Imagen': img('usuario', cliente['IdUsuario'], 200, 200), 'FechaVisto': ''},
            'Empresa': {'Id': str(e['Id']), 'Nombre': e['Nombre'], 'Imagen': e.get('Logo') or img('logo', e['Id'], 250, 250)}}


def v_mensaje(m, como_empresa, u):
    mio = m['ComoEmpresa'] if como_empresa else (not m['ComoEmpresa'] and same(m['IdUsuario'], u['IdUsuario']))
    return {'Id': str(m['Id']), 'IdUsuarioCf': str(m['IdUsuario']), 'IdChatCf': str(m['IdChat']), 'Estado': '',
            'Fecha': m['Fecha'], 'Descripcion': m['Descripcion'], 'Path': '', 'MySelf': mio}


@route('s2/api/getChats')
def get_chats(q, b):
    u, e = quien(lambda k: arg(q, k))
    cs = [c for c in server.S.Chats if (same(c['IdEmpresa'], e) if e else same(c['IdUsuario'], u['IdUsuario']))]
    out = sorted((v_chat(c) for c in cs), key=lambda x: (x['FechaUltimoMensaje'], x['Id']), reverse=True)
    return page(out, q)


@route('s2/api/getChat')
def get_chat(q, b):
    u, _ = quien(lambda k: bget(b, k))
    if bget(b, 'IdChat') is not None:
        e = u.get('IdEntidad') if bget(b, 'IsEmpresa') else None
        return v_chat(chat_de(bget(b, 'IdChat'), u, e))
    ide = int(float(bget(b, 'IdEmpresaChatDc', 0)))
    if empresa_chat(ide) is None:
        raise Fail(404, 'Empresa no encontrada')
    cliente = u
    if bget(b, 'IsEmpresa'):
        if not same(u.get('IdEntidad'), ide):
            raise Fail(202, 'Sin permiso sobre la empresa')
        cliente = usuario_de(int(float(bget(b, 'IdUsuarioChatDc', 0))))
        if cliente is None:
            raise Fail(404, 'Usuario no encontrado')
    pedido = bget(b, 'IdPedidoChatDc')
    pedido = int(float(pedido)) if pedido is not None else None
    c = next((c for c in server.S.Chats if same(c['IdUsuario'], cliente['IdUsuario']) and same(c['IdEmpresa'], ide)
              and c.get('IdPedido') == pedido), None)
    if c is None:
        sede = bget(b, 'IdSedeChatDc')
        c = {'Id': server.S.nid('Chats'), 'IdUsuario': cliente['IdUsuario'], 'IdEmpresa': ide, 'IdPedido': pedido,
             'IdSede': int(float(sede)) if sede else None, 'Fecha': ahora(),
             'Soporte': bool(bget(b, 'IsSoporteEmpresa') or bget(b, 'IsSoporteUsuario'))}
        server.S.Chats.append(c)
    return v_chat(c)


@route('s2/api/getChatMensajes')
def get_chat_mensajes(q, b):
    u, e = quien(lambda k: arg(q, k))
    c = chat_de(arg(q, 'idChat'), u, e)
    return page([v_mensaje(m, e is not None, u) for m in reversed(mensajes_de(c))], q)


@route('s2/api/sendChatMensaje')
def send_chat_mensaje(q, b):
    u, e = quien(lambda k: bget(b, k))
    c = chat_de(bget(b, 'IdChat'), u, e)
    texto = str(bget(b, 'Descripcion', '')).strip()
    if not texto:
        raise Fail(404, 'Mensaje vacío')
    m = {'Id': server.S.nid('ChatMensajes'), 'IdChat': c['Id'], 'IdUsuario': u['IdUsuario'], 'ComoEmpresa': e is not None,
         'Fecha': ahora(), 'Descripcion': texto}
    server.S.ChatMensajes.append(m)
    return v_mensaje(m, e is not None, u)


@route('s2/api/getEmpresaSoporte', raw=True)
def get_empresa_soporte(q, b):
    u = usuario_de(arg(q, 'idUsuario'))
    if u is None:
        raise Fail(404, 'Usuario no encontrado')
    para_empresas = argb(q, 'isSoporteEmpresa')
    if para_empresas and not u.get('IdEntidad'):
        raise Fail(202, 'El soporte de socios es para empresas')
    s = next((x for x in server.S.EmpresasSoporte if x['ParaEmpresas'] == para_empresas
              and (x.get('IdMunicipio') is None or same(x['IdMunicipio'], arg(q, 'idCiudad')))), None)
    if s is None:
        raise Fail(404, 'No hay soporte en esta ciudad')
    data = {'IdEmpresa': str(s['Id']), 'IdSede': str(s.get('IdSede') or 0)}
    return dict(data, Response=707, Data=data)


@route('movil/getNotificacionesPlataforma')
def get_notificaciones_plataforma(q, b):
    u = usuario_de(arg(q, 'idUsuario'))
    if u is None:
        raise Fail(404, 'Usuario no encontrado')
    ns = [n for n in server.S.NotificacionesPlataforma if n.get('IdUsuario') is None or same(n['IdUsuario'], u['IdUsuario'])]
    ns.sort(key=lambda n: (n['Fecha'], n['Id']), reverse=True)
    return [{k: n[k] for k in ('Id', 'Titulo', 'Descripcion', 'Fecha')} for n in page(ns, q)]

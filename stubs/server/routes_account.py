# Account area: personal data of the profile screen and the profile / ID-card photo uploads.
import re

from server import route, Fail, arg, img, usuario_de, usuario_por_celular


@route('movil/registrarInfoPersona')
def registrar_info_persona(q, b):
    u = usuario_de(arg(q, 'idPersona'))
    if u is None:
        raise Fail(404, 'Usuario no encontrado')
    nombre, cel = arg(q, 'nombre'), re.sub(r'\D', '', arg(q, 'Telefono', ''))
    if nombre is None or not cel:
        raise Fail(404, 'Nombre y celular son obligatorios')
    otro = usuario_por_celular(cel)
    if otro is not None and otro is not u:
        raise Fail(303, 'El celular ya está registrado')
    idm = arg(q, 'idMunicipio', '')
    # 'Identifcacion' is the app's own spelling of the parameter
    u.update(Nombre=nombre, Apellido=arg(q, 'apellido', ''), Identificacion=arg(q, 'Identifcacion', ''), Celular=cel,
             Direccion=arg(q, 'direccion', ''), Barrio=arg(q, 'Barrio', ''), IdMunicipio=int(idm) if idm.isdigit() else idm)
    return u['IdUsuario']


def subir(q, b, campo, nombre):
    u = usuario_de(arg(q, 'idUsuario'))
    datos = (b or {}).get('_raw') or b''
    if u is None or b'filename=' not in datos:
        raise Fail(404, 'No se pudo subir la imagen')
    # each upload gets its own address, so the app's image caches show the new photo
    n = u['Version%s' % campo] = u.get('Version%s' % campo, 0) + 1
    u[campo] = img(nombre, '%s-v%d' % (u['IdUsuario'], n), 400, 400)
    return {'Nombre': '%s-%s-v%d.png' % (nombre, u['IdUsuario'], n), 'Url': u[campo]}


@route('movil/SetImagenusuario', raw=True)
def set_imagen_usuario(q, b):
    return subir(q, b, 'Imagen', 'usuario')


@route('movil/SetImagenCedula', raw=True)
def set_imagen_cedula(q, b):
    frontal = arg(q, 'isFrontal', '').lower() == 'true'
    return subir(q, b, 'CedulaFrontal' if frontal else 'CedulaAtras', 'cedula-frontal' if frontal else 'cedula-atras')

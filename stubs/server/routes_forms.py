# Dynamic forms: a form's definition, a filled-in record (answers, then its photos one by one) and the user's records.
# PreguntaDto.TipoInfo: 1 text, 2 number, 3 list, 4 date, 5 yes/no (IdOpcion 10 yes, 11 no), 6 multiple, 7 single, 8 image.
import json

import server
from server import route, Fail, arg, page, by_id, same, img, ahora, usuario_de

SI, NO = 10, 11


def registros():
    return server.S.d.setdefault('RegistrosFormularios', [])


def formulario(i):
    f = by_id('FormulariosDinamicos', i)
    if f is None:
        raise Fail(404, 'El formulario no existe')
    return f


def v_formulario(f):
    out = {k: f.get(k, '') for k in ('Id', 'Titulo', 'Descripcion', 'RegistroExistoso', 'RegistroExistosoBoton', 'Url')}
    out.update(Imagen=f.get('Imagen') or img('formulario', f['Id'], 750, 300), Ancho=f.get('Ancho', 1500), Alto=f.get('Alto', 750),
               Crop=True, IsOffline=f.get('IsOffline', False), RequierePago=f.get('RequierePago', False),
               ImagenRegistroExitoso=f.get('ImagenRegistroExitoso', ''), Preguntas=[dict(p) for p in f['Preguntas']])
    return out


def etiqueta(p):
    return p.get('Descripcion') or p.get('Cabecera') or p['Id']


def opcion(p, i):
    return next((o['Descripcion'] for o in p.get('Opciones', []) if same(o['Id'], i)), None)


def respuesta(p, r, imagenes):
    """The answer to question p as text, or None when it has none."""
    t = p['TipoInfo']
    r = r or {}
    if t == 8:
        return '1 foto' if p['Id'] in imagenes else None
    if t == 5:
        return {SI: 'Sí', NO: 'No'}.get(r.get('IdOpcion'))
    if t == 3:
        return opcion(p, r.get('IdOpcion'))
    if t in (6, 7):
        ids = r.get('Respuestas') or ([r['IdOpcion']] if t == 7 and r.get('IdOpcion') else [])
        textos = [x for x in (opcion(p, i) for i in ids) if x]
        return ', '.join(textos) or None
    return (r.get('Valor') or '').strip() or None


def v_registro(reg):
    f = formulario(reg['IdFormulario'])
    lineas = ['<b>%s:</b> %s' % (etiqueta(p), respuesta(p, reg['Respuestas'].get(p['Id']), reg['Imagenes']) or '-')
              for p in f['Preguntas']]
    return {'Id': reg['Id'], 'Nombre': f['Titulo'], 'Fecha': reg['Fecha'], 'DescripcionHtml': '<br>'.join(lineas)}


@route('movil/GetFormularioDinamico')
def get_formulario_dinamico(q, b):
    return v_formulario(formulario(arg(q, 'id')))


@route('movil/addFormularioDinamico')
def add_formulario_dinamico(q, b):
    try:
        datos = json.loads(arg(q, 'jsonArgs', ''))
    except ValueError:
        raise Fail(404, 'Respuestas ilegibles')
    f = formulario(datos.get('Id'))
    u = usuario_de(datos.get('IdUsuario'))
    if u is None:
        raise Fail(404, 'Usuario no encontrado')
    enviadas = {str(r.get('Id')): r for r in datos.get('Preguntas') or []}
    # the photos come afterwards, one upload per image question
    for p in f['Preguntas']:
        if p.get('Requerido') and p['TipoInfo'] != 8 and respuesta(p, enviadas.get(p['Id']), {}) is None:
            raise Fail(404, 'Falta responder "%s"' % etiqueta(p))
    reg = {'Id': server.S.nid('RegistrosFormularios'), 'IdFormulario': f['Id'], 'IdUsuario': u['IdUsuario'],
           'IdMunicipio': datos.get('IdMunicipio') or '', 'Fecha': ahora(), 'Imagenes': {},
           'Respuestas': {i: {k: r[k] for k in ('Valor', 'IdOpcion', 'Respuestas') if k in r} for i, r in enviadas.items()}}
    registros().append(reg)
    return reg['Id']


@route('movil/SetImagenFormularioDinamico', raw=True)
def set_imagen_formulario_dinamico(q, b):
    reg = by_id('RegistrosFormularios', arg(q, 'IdRespuestas'))
    datos = (b or {}).get('_raw') or b''
    p = next((p for p in formulario(reg['IdFormulario'])['Preguntas'] if same(p['Id'], arg(q, 'IdPregunta'))), None) if reg else None
    if p is None or p['TipoInfo'] != 8 or b'filename=' not in datos:
        raise Fail(404, 'No se pudo subir la imagen')
    url = img('formulario-%s' % reg['Id'], p['Id'], 600, 600)
    reg['Imagenes'][p['Id']] = url
    return {'Nombre': 'formulario-%s-%s.png' % (reg['Id'], p['Id']), 'Url': url}


@route('movil/getRegistrosFormulariosDinamicos')
def get_registros_formularios_dinamicos(q, b):
    u = usuario_de(arg(q, 'idUsuario'))
    if u is None:
        raise Fail(404, 'Usuario no encontrado')
    idc = arg(q, 'idCiudad')
    rs = [r for r in registros() if same(r['IdUsuario'], u['IdUsuario'])
          and (idc is None or not r.get('IdMunicipio') or same(r['IdMunicipio'], idc))]
    rs.sort(key=lambda r: (r['Fecha'], r['Id']), reverse=True)
    return [v_registro(r) for r in page(rs, q)]

/*
 * Shows one store as a list row with action buttons and routes their clicks. It builds on
 * HolderView: the constructor registers five buttons with the holder and takes the click listener
 * off the focus area, so only the buttons act. setData fills bold-labelled HTML lines from a
 * TiendaDto and uses the Boolean tag to show or hide the two edit buttons. onButtonClick receives
 * the clicked view, position and tag and sends the products button as an item click and every
 * other button as a child click.
 */
package mirino.library.Holders;

import mirino.library.Bingo.Holders.HolderView;
import mirino.library.Dto.HolderDto;
import mirino.library.Dto.TiendaDto;
import mirino.library.R;
import mirino.library.Utilss;
import mirino.library.Views.RecyclerView.EvtRecyclerViewHolder;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

public class HolderTienda extends HolderView {

    private TextView txtNombre, txtNit, txtNombreContacto, txtDireccion, txtBarrio, txtCelular, txtExtra, txtActivoAdmin;
    private View btnProductos, btnEditar, btnEditarHorarios, btnEditarLogos, btnZona;

    /**
     * Both values of vertical give the same layout.
     */
    public static int getXml(boolean vertical){
        return vertical ? R.layout.holder_tienda : R.layout.holder_tienda;
    }

    /**
     * super runs first because focus and mEvtRecyclerView, used here and below, belong to
     * HolderView. Passing this as a listener compiles only because HolderView implements
     * View.OnClickListener.
     */
    public HolderTienda(Context context, View itemView, EvtRecyclerViewHolder eventos) {
        super(context, itemView, eventos);

        btnZona = itemView.findViewById(R.id.btnZona);
        btnEditarHorarios = itemView.findViewById(R.id.btnEditarHorarios);
        btnEditarLogos = itemView.findViewById(R.id.btnEditarLogos);
        txtNombre = itemView.findViewById(R.id.txtNombre);
        txtActivoAdmin = itemView.findViewById(R.id.txtActivoAdmin);
        txtNit = itemView.findViewById(R.id.txtNit);
        txtNombreContacto = itemView.findViewById(R.id.txtNombreContacto);
        txtDireccion = itemView.findViewById(R.id.txtDireccion);
        txtBarrio = itemView.findViewById(R.id.txtBarrio);
        txtCelular = itemView.findViewById(R.id.txtCelular);
        txtExtra = itemView.findViewById(R.id.txtExtra);
        btnProductos = itemView.findViewById(R.id.btnProductos);
        btnEditar = itemView.findViewById(R.id.btnEditar);

        btnEditar.setOnClickListener(this);
        btnEditarLogos.setOnClickListener(this);
        btnProductos.setOnClickListener(this);
        btnEditarHorarios.setOnClickListener(this);
        btnZona.setOnClickListener(this);

        // With no listener on the focus area, a tap on the row body reaches none of this holder's
        // click handling.
        focus.setOnClickListener(null);
    }

    @Override
    public void setData(HolderDto pos, boolean premium, Object tag) {
        super.setData(pos, premium, tag);
        TiendaDto tienda = (TiendaDto) pos.dto;
        boolean editable = (boolean) tag;

        // Only the edit and logo buttons follow the flag; the schedule, zone and products buttons
        // stay as the layout defines them.
        if (editable) {
            btnEditar.setVisibility(View.VISIBLE);
            btnEditarLogos.setVisibility(View.VISIBLE);

        } else {
            btnEditar.setVisibility(View.GONE);
            btnEditarLogos.setVisibility(View.GONE);
        }

        // Field values are put into the HTML without escaping, so markup in the data is rendered,
        // and a null value shows as "null".
        txtNombre.setText(Html.fromHtml("<b>Nombre:</b> " + tienda.Nombre));
        txtNit.setText(Html.fromHtml("<b>Nit:</b> " + tienda.Nit));
        txtNombreContacto.setText(Html.fromHtml("<b>Nombre contacto:</b> " + tienda.NombreContacto));
        txtDireccion.setText(Html.fromHtml("<b>Direccion:</b> " + tienda.Direccion));
        txtBarrio.setText(Html.fromHtml("<b>Barrio:</b> " + tienda.Barrio));
        txtCelular.setText(Html.fromHtml("<b>Celular:</b> " + tienda.Celular));
        if (!Utilss.isEmpty(tienda.Extra)) {
            txtExtra.setVisibility(View.VISIBLE);
            // Extra is rendered as HTML as it stands, with no label.
            txtExtra.setText(Html.fromHtml(tienda.Extra));
        } else {
            txtExtra.setVisibility(View.GONE);
        }

        if (tienda.IsActivoAdmin) {
            txtActivoAdmin.setText(Html.fromHtml("<b>Estado:</b>  Activo"));
        } else {
            txtActivoAdmin.setText(Html.fromHtml("<b>Estado:</b>  No se encuentra Activo"));
        }
    }

    @Override
    public void onButtonClick(View view, int pos, Object tag) {
        super.onButtonClick(view, pos, tag);

        int id = view.getId();
        if (id == R.id.btnEditarLogos) {
            mEvtRecyclerView.onEvtRecyclerViewChildClick(view, pos, itemView, tag);
        } else if (id == R.id.btnEditar) {
            mEvtRecyclerView.onEvtRecyclerViewChildClick(view, pos, itemView, tag);
        } else if (id == R.id.btnProductos) {
            mEvtRecyclerView.onEvtRecyclerViewClick(view, pos, tag);
        } else if (id == R.id.btnEditarHorarios) {
            mEvtRecyclerView.onEvtRecyclerViewChildClick(view, pos, itemView, tag);
        } else if (id == R.id.btnZona) {
            mEvtRecyclerView.onEvtRecyclerViewChildClick(view, pos, itemView, tag);
        }
    }
}

/*
 * Builds a 5x5 bingo card with one column of five BingoCasillaView cells per letter B, I, N, G and
 * O, each column under a header TextView, all inside a CardView. setData stores the table and
 * fills each column from the table's matching list, passing this view as each cell's
 * EvtCasillaView. A cell click therefore comes back through onEvtBingoView, which reports it to
 * the EvtBingoView listener together with the stored table. setSeleccionarAyudaCasilla finds a
 * cell by letter and key to select it or show its help highlight, and setColors restyles the
 * headers and the card background.
 */
package mirino.library.Bingo.Views.BingoView;

import mirino.library.Bingo.Dto.CasillaDto;
import mirino.library.Bingo.Dto.TablaBingoDto;
import mirino.library.R;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import java.util.List;

public class BingoView extends LinearLayout implements  EvtCasillaView{

    private Context mContext;

    /**
     * Cells are named by column letter and row 1 to 5. setCasillas and setSeleccionarAyudaCasilla
     * reach them only through these fields.
     */
    private BingoCasillaView b1,b2,b3,b4,b5;
    private BingoCasillaView i1,i2,i3,i4,i5;
    private BingoCasillaView n1,n2,n3,n4,n5;
    private BingoCasillaView g1,g2,g3,g4,g5;
    private BingoCasillaView o1,o2,o3,o4,o5;

    private TextView txt_b,txt_i,txt_n,txt_g,txt_o;

    private CardView back_bingo;

    /**
     * Table from the latest setData call, handed to the EvtBingoView listener with every cell
     * click.
     */
    private TablaBingoDto mTablaBingoDto;

    private EvtBingoView mEvtBingoView;

    public BingoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initiateView(context);
    }

    public BingoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initiateView(context);
    }

    public BingoView(@NonNull Context context) {
        super(context);
        initiateView(context);
    }

    /**
     * Inflates R.layout.bingo_view into this view and looks up the 25 cells and five headers,
     * which must exist in that layout with these ids. Each header letter gets its own fixed color
     * until setColors replaces them.
     */
    protected void initiateView(final Context context) {

        mContext = context;
        LayoutInflater.from(mContext).inflate(R.layout.bingo_view,this,true);

        back_bingo =    findViewById(R.id.back_bingo);

        b1 =    findViewById(R.id.b1);
        b2 =    findViewById(R.id.b2);
        b3 =    findViewById(R.id.b3);
        b4 =    findViewById(R.id.b4);
        b5 =    findViewById(R.id.b5);
        i1 =   findViewById(R.id.i1);
        i2 =   findViewById(R.id.i2);
        i3 =   findViewById(R.id.i3);
        i4 =   findViewById(R.id.i4);
        i5 =   findViewById(R.id.i5);
        n1 =   findViewById(R.id.n1);
        n2 =   findViewById(R.id.n2);
        n3 =   findViewById(R.id.n3);
        n4 =   findViewById(R.id.n4);
        n5 =   findViewById(R.id.n5);
        g1 =   findViewById(R.id.g1);
        g2 =   findViewById(R.id.g2);
        g3 =   findViewById(R.id.g3);
        g4 =   findViewById(R.id.g4);
        g5 =   findViewById(R.id.g5);
        o1 =   findViewById(R.id.o1);
        o2 =   findViewById(R.id.o2);
        o3 =   findViewById(R.id.o3);
        o4 =   findViewById(R.id.o4);
        o5 =   findViewById(R.id.o5);

        txt_b =   findViewById(R.id.txt_b);
        txt_i =   findViewById(R.id.txt_i);
        txt_n =   findViewById(R.id.txt_n);
        txt_g =   findViewById(R.id.txt_g);
        txt_o =   findViewById(R.id.txt_o);

        txt_b.setTextColor(Color.parseColor("#fb0102"));
        txt_i.setTextColor(Color.parseColor("#fbbd00"));
        txt_n.setTextColor(Color.parseColor("#00d62e"));
        txt_g.setTextColor(Color.parseColor("#2593f0"));
        txt_o.setTextColor(Color.parseColor("#f602b2"));

     }

    /**
     * Sets the listener, keeps the table and fills the columns in B, I, N, G, O order.
     * habilitarCasillas and textSize pass straight through to every cell. A null column list makes
     * the for-each loop in setCasillas throw NullPointerException.
     */
    public void setData(TablaBingoDto tabla, EvtBingoView mEvtBingoView,boolean habilitarCasillas,int textSize){

        this.mEvtBingoView  = mEvtBingoView;
        this.mTablaBingoDto = tabla;
        setCasillas("B",tabla.CasillasB,habilitarCasillas,textSize);
        setCasillas("I",tabla.CasillasI,habilitarCasillas,textSize);
        setCasillas("N",tabla.CasillasN,habilitarCasillas,textSize);
        setCasillas("G",tabla.CasillasG,habilitarCasillas,textSize);
        setCasillas("O",tabla.CasillasO,habilitarCasillas,textSize);
     }
    /**
     * Applies one text color to all five headers, replacing the per-letter defaults, and sets the
     * card background. Both strings go through Color.parseColor, which throws
     * IllegalArgumentException on an invalid value.
     */
    public void setColors(String colortexto,String colorFondo){

        txt_b.setTextColor(Color.parseColor(colortexto));
        txt_i.setTextColor(Color.parseColor(colortexto));
        txt_n.setTextColor(Color.parseColor(colortexto));
        txt_g.setTextColor(Color.parseColor(colortexto));
        txt_o.setTextColor(Color.parseColor(colortexto));
        back_bingo.setCardBackgroundColor(Color.parseColor(colorFondo));

    }

    /**
     * Compares the cell's key with key using equals. On a match it selects the cell with animation
     * when seleccionar is true and otherwise starts its help highlight, then returns true so the
     * caller stops searching.
     */
    private boolean hasCasilla(BingoCasillaView casilla,String key,boolean seleccionar){
         if(casilla.getKey().equals(key)){
             if(seleccionar){
                casilla.setSeleccionado(true,true);
            }
            else {
                casilla.setAyuda();
            }

            return true;
        }
        return false;
    }

    /**
     * Searches only the column named by letra, rows 1 to 5 in order, and acts on the first cell
     * whose key matches; later cells in that column are not checked. Matching is case-sensitive. A
     * letter other than B, I, N, G or O, or a key found in no cell, changes nothing, and a null
     * letra throws NullPointerException from the string switch. For example, letra "G" with the
     * key of g3 checks g1 and g2, acts on g3 and skips g4 and g5.
     */
    public void setSeleccionarAyudaCasilla(String letra,String key,boolean seleccionar){
         switch (letra){
            // Each inner break leaves the switch as soon as a match is found. The last break in
            // each case covers no match.
            case "B":
                 if(hasCasilla(b1,key,seleccionar)){
                    break;
                }
                if(hasCasilla(b2,key,seleccionar)){
                    break;
                }
                if(hasCasilla(b3,key,seleccionar)){
                    break;
                }
                if(hasCasilla(b4,key,seleccionar)){
                    break;
                }
                if(hasCasilla(b5,key,seleccionar)){
                    break;
                }
                break;
            case "I":
                if(hasCasilla(i1,key,seleccionar)){
                    break;
                }
                if(hasCasilla(i2,key,seleccionar)){
                    break;
                }
                if(hasCasilla(i3,key,seleccionar)){
                    break;
                }
                if(hasCasilla(i4,key,seleccionar)){
                    break;
                }
                if(hasCasilla(i5,key,seleccionar)){
                    break;
                }
                break;
            case "N":
                if(hasCasilla(n1,key,seleccionar)){
                    break;
                }
                if(hasCasilla(n2,key,seleccionar)){
                    break;
                }
                if(hasCasilla(n3,key,seleccionar)){
                    break;
                }
                if(hasCasilla(n4,key,seleccionar)){
                    break;
                }
                if(hasCasilla(n5,key,seleccionar)){
                    break;
                }
                break;
            case "G":
                if(hasCasilla(g1,key,seleccionar)){
                    break;
                }
                if(hasCasilla(g2,key,seleccionar)){
                    break;
                }
                if(hasCasilla(g3,key,seleccionar)){
                    break;
                }
                if(hasCasilla(g4,key,seleccionar)){
                    break;
                }
                if(hasCasilla(g5,key,seleccionar)){
                    break;
                }
                break;
            case "O":
                if(hasCasilla(o1,key,seleccionar)){
                    break;
                }
                if(hasCasilla(o2,key,seleccionar)){
                    break;
                }
                if(hasCasilla(o3,key,seleccionar)){
                    break;
                }
                if(hasCasilla(o4,key,seleccionar)){
                    break;
                }
                if(hasCasilla(o5,key,seleccionar)){
                    break;
                }
                break;
        }
     }

    /**
     * Walks the list with a 1-based counter and hands item n to row n of the column named by
     * letra. Items past the fifth reach no case and are skipped. With fewer than five items, the
     * remaining cells keep whatever data they had before; for example, six entries fill rows 1 to
     * 5 and the sixth is ignored.
     */
    private void setCasillas(String letra,List<CasillaDto> casillas,boolean habilitarCasillas,int textSize){

        int indexCasilla = 0;
        for (CasillaDto casilla: casillas) {
            indexCasilla++;
            // Overwrites the DTO's Letra with the column it is placed in, whatever value it held
            // before.
            casilla.Letra=letra;

            switch (letra){
                case "B":
                    switch (indexCasilla){
                        case 1:
                            b1.setData(casilla, this,habilitarCasillas,textSize);
                            break;
                        case 2:
                            b2.setData(casilla, this,habilitarCasillas,textSize);
                            break;
                        case 3:
                            b3.setData(casilla, this,habilitarCasillas,textSize);
                            break;
                        case 4:
                            b4.setData(casilla, this,habilitarCasillas,textSize);
                            break;
                        case 5:
                            b5.setData(casilla, this,habilitarCasillas,textSize);
                            break;
                    }
                break;
                case "I":
                    switch (indexCasilla){
                        case 1:
                            i1.setData(casilla, this,habilitarCasillas,textSize);
                            break;
                        case 2:
                            i2.setData(casilla, this,habilitarCasillas,textSize);
                            break;
                        case 3:
                            i3.setData(casilla, this,habilitarCasillas,textSize);
                            break;
                        case 4:
                            i4.setData(casilla, this,habilitarCasillas,textSize);
                            break;
                        case 5:
                            i5.setData(casilla, this,habilitarCasillas,textSize);
                            break;
                    }
                    break;
                case "N":
                    switch (indexCasilla){
                        case 1:
                            n1.setData(casilla, this,habilitarCasillas,textSize);
                            break;
                        case 2:
                            n2.setData(casilla, this,habilitarCasillas,textSize);
                            break;
                        case 3:
                            n3.setData(casilla, this,habilitarCasillas,textSize);
                            break;
                        case 4:
                            n4.setData(casilla, this,habilitarCasillas,textSize);
                            break;
                        case 5:
                            n5.setData(casilla, this,habilitarCasillas,textSize);
                            break;
                    }
                    break;
                case "G":
                    switch (indexCasilla){
                        case 1:
                            g1.setData(casilla, this,habilitarCasillas,textSize);
                            break;
                        case 2:
                            g2.setData(casilla, this,habilitarCasillas,textSize);
                            break;
                        case 3:
                            g3.setData(casilla, this,habilitarCasillas,textSize);
                            break;
                        case 4:
                            g4.setData(casilla, this,habilitarCasillas,textSize);
                            break;
                        case 5:
                            g5.setData(casilla, this,habilitarCasillas,textSize);
                            break;
                    }
                    break;
                case "O":
                    switch (indexCasilla){
                        case 1:
                            o1.setData(casilla, this,habilitarCasillas,textSize);
                            break;
                        case 2:
                            o2.setData(casilla, this,habilitarCasillas,textSize);
                            break;
                        case 3:
                            o3.setData(casilla, this,habilitarCasillas,textSize);
                            break;
                        case 4:
                            o4.setData(casilla, this,habilitarCasillas,textSize);
                            break;
                        case 5:
                            o5.setData(casilla, this,habilitarCasillas,textSize);
                            break;
                    }
                    break;
            }

        }

    }

    /**
     * Receives clicks from every cell because setCasillas registers this view as their listener.
     * It replaces idView with this BingoView's own id and adds the stored table before forwarding.
     * If setData gave no listener, the click is dropped.
     */
    @Override
    public void onEvtBingoView(int idView, BingoCasillaView bingoCasillaView, CasillaDto casilla) {
        if(mEvtBingoView!=null){
            mEvtBingoView.onEvtBingoView(this.getId(),mTablaBingoDto,casilla,bingoCasillaView);
        }
    }
}

/*
 * Receives a clicked cell from BingoView, together with its table and view id.
 */
package mirino.library.Bingo.Views.BingoView;

import mirino.library.Bingo.Dto.CasillaDto;
import mirino.library.Bingo.Dto.TablaBingoDto;

public interface EvtBingoView {

    void onEvtBingoView(int idView, TablaBingoDto tabla, CasillaDto casilla, BingoCasillaView bingoCasillaView);

}

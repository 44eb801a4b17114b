/*
 * Lets a BingoCasillaView report its click along with its DTO.
 */
package mirino.library.Bingo.Views.BingoView;

import mirino.library.Bingo.Dto.CasillaDto;

public interface EvtCasillaView {

    void onEvtBingoView(int idView, BingoCasillaView bingoCasillaView, CasillaDto casilla);

}

package es.pritafen.mk.appmovil.areaPrivada.utils;

import android.content.Context;

import com.lorlavan.tpvvinapplibrary.ErrorResponse;
import com.lorlavan.tpvvinapplibrary.IPaymentResult;
import com.lorlavan.tpvvinapplibrary.ResultResponse;
import com.lorlavan.tpvvinapplibrary.TPVV;
import com.lorlavan.tpvvinapplibrary.TPVVConfiguration;
import com.lorlavan.tpvvinapplibrary.UIDirectPaymentConfig;

import es.pritafen.mk.appmovil.R;

/**
 * Pago de recibos con tarjeta a través del TPV virtual. El resultado llega a TPVVirtualResult.
 */
public class TPVVirtual implements IPaymentResult {

    public interface TPVVirtualResult {
        void onTPVResponse(boolean correcto, String mensaje);
    }

    private final Context context;
    private final TPVVirtualResult resultado;

    public TPVVirtual(Context context, TPVVirtualResult resultado) {
        this.context = context;
        this.resultado = resultado;
    }

    /**
     * Abre la pantalla de pago del pedido validado por el servidor.
     * @param orderId pedido devuelto al validar la transacción
     * @param importeCentimos importe en céntimos; se redondea al céntimo más cercano
     */
    public void doPayment(String orderId, double importeCentimos) {
        UIDirectPaymentConfig.setCardHeadText(context.getString(R.string.tpv_titulo_tarjeta));
        UIDirectPaymentConfig.setCardTextError(context.getString(R.string.tpv_error_tarjeta));
        UIDirectPaymentConfig.setExpiryTextError(context.getString(R.string.tpv_error_caducidad));
        UIDirectPaymentConfig.setCvvTextError(context.getString(R.string.tpv_error_cvv));
        UIDirectPaymentConfig.setInfoText(context.getString(R.string.tpv_info));
        UIDirectPaymentConfig.setBtnText(context.getString(R.string.tpv_boton_pagar));
        TPVVConfiguration.setUiDirectPaymentConfig(new UIDirectPaymentConfig());

        TPVV.doDirectPayment(context, orderId, Math.round(importeCentimos), null, this);
    }

    @Override
    public void paymentResultOK(ResultResponse result) {
        resultado.onTPVResponse(true, result.getOrder());
    }

    @Override
    public void paymentResultKO(ErrorResponse error) {
        resultado.onTPVResponse(false, error.getDesc());
    }
}

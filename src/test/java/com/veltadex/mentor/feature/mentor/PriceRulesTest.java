/*
 * Checks the price helpers against fixed cases: amounts in fen formatted as yuan, typed yuan text
 * parsed into fen, and whether a voice meet price is offered. The functions are called directly,
 * with no app start and no backend.
 */
package com.veltadex.mentor.feature.mentor;

import com.veltadex.mentor.feature.common.model.util.PriceUtils;
import com.veltadex.mentor.feature.me.utils.EditedPriceUtilsKt;
import com.veltadex.mentor.feature.mentor.util.MeetPriceUtilsKt;
import com.veltadex.mentor.mentorv1.model.TopicPriceSettings;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Prices are kept in fen: shown in yuan and typed in yuan. */
public class PriceRulesTest {

    @Test
    public void fenShowAsYuanWithoutTrailingZeros() {
        assertEquals("12", PriceUtils.formatPrice(1200));
        assertEquals("12.5", PriceUtils.formatPrice(1250));
        // 1205 fen shows as 12.05, so the zero after the decimal point is kept while trailing
        // zeros are dropped.
        assertEquals("12.05", PriceUtils.formatPrice(1205));
        assertEquals("--", PriceUtils.formatPrice(null));
    }

    @Test
    public void typedYuanBecomeFenKeepingTwoDecimals() {
        assertEquals(Long.valueOf(2330), EditedPriceUtilsKt.parsePrice("23.3"));
        assertEquals(Long.valueOf(5610), EditedPriceUtilsKt.parsePrice("56.10"));
        // 1.234 yields 123 fen, so only two decimals count; text carrying a unit, as in the next
        // case, yields null.
        assertEquals(Long.valueOf(123), EditedPriceUtilsKt.parsePrice("1.234"));
        assertEquals(Long.valueOf(8800), EditedPriceUtilsKt.parsePrice("88"));
        assertNull(EditedPriceUtilsKt.parsePrice("8元"));
    }

    @Test
    public void aMeetTypeIsOfferedUnlessSwitchedOffOrPaidInBei() {
        TopicPriceSettings settings = new TopicPriceSettings();
        settings.setVoiceOriginalPrice(9900);
        assertEquals("99", MeetPriceUtilsKt.formatVoicePrice(settings));
        // Pay type "bei" hides the voice price. Setting it back to "rmb" does not bring the price
        // back once voice support is switched off.
        settings.setVoicePayType("bei");
        assertNull(MeetPriceUtilsKt.formatVoicePrice(settings));
        settings.setVoicePayType("rmb");
        settings.setIsSupportVoice(false);
        assertNull(MeetPriceUtilsKt.formatVoicePrice(settings));
    }
}

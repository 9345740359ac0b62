/*
 * Supplies the Hindi messages behind StudyText under the same property names as the English
 * object, so txt reads either language without other changes.
 */
package app.veldatia.mobile

/** The Hindi wording — the twin of [StudyEnglish], line for line, under the same names. */
object StudyHindi : StudyText {
    /**
     * Written as Unicode escapes rather than literal characters; both forms give an ordinary
     * String, so the two styles can sit side by side here.
     */
    override val newsNotRead = "\u0938\u092e\u093e\u091a\u093e\u0930 \u0928\u0939\u0940\u0902 \u092a\u0922\u093c\u0947 \u091c\u093e \u0938\u0915\u0947\u0964 \u0915\u0943\u092a\u092f\u093e \u092b\u093f\u0930 \u0915\u094b\u0936\u093f\u0936 \u0915\u0930\u0947\u0902\u0964"
    override val monthNotRead = "\u0935\u0939 \u092e\u0939\u0940\u0928\u093e \u0928\u0939\u0940\u0902 \u092a\u0922\u093c\u093e \u091c\u093e \u0938\u0915\u093e\u0964 \u0915\u0943\u092a\u092f\u093e \u092b\u093f\u0930 \u0915\u094b\u0936\u093f\u0936 \u0915\u0930\u0947\u0902\u0964"
    override val reportNotSent = "रिपोर्ट नहीं भेजी गई।"
    override val reportNotSentOffline = "कनेक्शन नहीं है। आपकी रिपोर्ट नहीं भेजी गई।"
    override val reportNotSentTryAgain = "रिपोर्ट नहीं भेजी गई। कृपया फिर कोशिश करें।"
    override val noConnection = "कनेक्शन नहीं है।"
    override val searchNotAnswering = "खोज जवाब नहीं दे रही है।"
}

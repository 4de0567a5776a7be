// Stand-in for the Authorize.net Accept SDK's CardData
// (net.authorize.acceptsdk.datamodel.transaction.CardData), from a payment SDK that no registry
// serves; it makes no network calls. The builder checks the card and build() refuses one that
// is not valid: a number of 13 to 19 digits passing the Luhn check, a month 1-12, a two- or
// four-digit year, and a CVV of 3 or 4 digits where one is given.
package net.authorize.acceptsdk.datamodel.transaction;

public class CardData {

    private final String cardNumber;
    private final String expirationMonth;
    private final String expirationYear;
    private final String cvvCode;

    private CardData(Builder builder) {
        cardNumber = builder.cardNumber;
        expirationMonth = builder.expirationMonth;
        expirationYear = builder.expirationYear;
        cvvCode = builder.cvvCode;
    }

    public static class Builder {
        private final String cardNumber;
        private final String expirationMonth;
        private final String expirationYear;
        private String cvvCode;

        public Builder(String cardNumber, String expirationMonth, String expirationYear) {
            this.cardNumber = cardNumber == null ? null : cardNumber.replaceAll("[\\s-]", "");
            this.expirationMonth = expirationMonth == null ? null : expirationMonth.trim();
            this.expirationYear = expirationYear == null ? null : expirationYear.trim();
        }

        public Builder cvvCode(String cvvCode) {
            this.cvvCode = cvvCode == null ? null : cvvCode.trim();
            return this;
        }

        public CardData build() {
            if (cardNumber == null || !cardNumber.matches("\\d{13,19}") || !luhn(cardNumber)) {
                throw new IllegalArgumentException("invalid card number");
            }
            if (expirationMonth == null || !expirationMonth.matches("\\d{1,2}")
                    || Integer.parseInt(expirationMonth) < 1 || Integer.parseInt(expirationMonth) > 12) {
                throw new IllegalArgumentException("invalid expiration month");
            }
            if (expirationYear == null || !expirationYear.matches("\\d{2}|\\d{4}")) {
                throw new IllegalArgumentException("invalid expiration year");
            }
            if (cvvCode != null && !cvvCode.isEmpty() && !cvvCode.matches("\\d{3,4}")) {
                throw new IllegalArgumentException("invalid cvv code");
            }
            return new CardData(this);
        }

        private static boolean luhn(String number) {
            int sum = 0;
            for (int i = 0; i < number.length(); i++) {
                int d = number.charAt(number.length() - 1 - i) - '0';
                if (i % 2 == 1) {
                    d *= 2;
                    if (d > 9) d -= 9;
                }
                sum += d;
            }
            return sum % 10 == 0;
        }
    }
}

/*
 * Defines the catalogue of regions offering manuals and the row model that pairs one region with a
 * click callback. Each SubRegion constant fixes a title string resource, an optional subtitle
 * resource, a web link and a flag that defaults to true. A ManualSubRegionItem wraps one constant
 * together with an OnClickListener. The adapter lists these items, and when a row is tapped the
 * view holder hands the wrapped constant back to that listener.
 */
package com.lge.tonentalkfree.manualdownload;

import com.lge.tonentalkplus.tonentalkfree.R;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.Getter;

@AllArgsConstructor
@Data
public class ManualSubRegionItem {

    /**
     * The blank lines only group the constants; this is one flat enum, so values() and ordinal()
     * follow the declared order from AUSTRALIA to KOREA. The constructor a constant uses sets its
     * shape: two arguments give a title only, an extra int gives a subtitle, and an extra boolean
     * sets the flag.
     */
    public enum SubRegion {
        /*
         * 설명이 없는 지역은 제목만 표시함
         * 예: AUSTRALIA
         *
         * 설명이 있는 지역은 국가명을 부제목으로 함께 표시함
         * 예: BELGIUM
         * */
        AUSTRALIA(R.string.australia, "https://www.vendor.example/au/support/manuals"),
        BANGLADESH(R.string.bangladesh, "https://www.vendor.example/bd/support/manuals"),
        CHINA(R.string.china, "https://www.vendor.example/cn/support/manuals"),
        /**
         * Language variants of one place, such as HONG_KONG_EN and HONG_KONG_ZH, are separate
         * constants, each with its own title and link.
         */
        HONG_KONG_EN(R.string.hong_kong_en, "https://www.vendor.example/hk_en/support/manuals"),
        HONG_KONG_ZH(R.string.hong_kong_zh, "https://www.vendor.example/hk/support/manuals"),
        INDIA(R.string.india, "https://www.vendor.example/in/support/manuals"),
        INDONESIA(R.string.indonesia, "https://www.vendor.example/id/dukungan/software-manuals"),
        JAPAN(R.string.japan, "https://www.vendor.example/jp/support/manuals"),
        MALAYSIA(R.string.malaysia, "https://www.vendor.example/my/support/manuals"),
        NEPAL(R.string.nepal, "https://www.vendor.example/np/support/manuals"),
        NEW_ZEALAND(R.string.new_zealand, "https://www.vendor.example/nz/support/manuals"),
        PHILIPPINES(R.string.philippines, "https://www.vendor.example/ph/support/manuals"),
        SINGAPORE(R.string.singapore, "https://www.vendor.example/sg/support/manuals"),
        SRI_LANKA(R.string.sri_lanka, "https://www.vendor.example/lk/support/manuals"),
        TAIWAN(R.string.taiwan, "https://www.vendor.example/tw/support/manuals"),
        THAILAND(R.string.thailand, "https://www.vendor.example/th/support/manuals"),
        VIETNAM(R.string.vietnam, "https://www.vendor.example/vn/tro-giup/huong-dan"),

        RUSSIA(R.string.russia, "https://www.vendor.example/ru/support/manuals"),
        UKRAINE(R.string.ukraine, "https://www.vendor.example/ua/support/manuals"),
        UZBEKISTAN_UZ(R.string.uzbekistan_uz, "https://www.vendor.example/uz/support/manuals"),
        UZBEKISTAN_RU(R.string.uzbekistan_ru, "https://www.vendor.example/uz_ru/support/manuals"),
        /**
         * The int second argument selects the descriptive constructor, so this row shows
         * R.string.central_asia_country beneath its title.
         */
        CENTRAL_ASIA(R.string.central_asia, R.string.central_asia_country, "https://www.vendor.example/kz/support/manuals"),

        AUSTRIA(R.string.austria, "https://www.vendor.example/at/service/manuals"),
        BELGIUM(R.string.belgium, R.string.belgium_country, "https://www.vendor.example/be_fr/support/manuels"),
        BULGARIA(R.string.bulgaria, "https://www.vendor.example/bg/poddryjka/rukovodstva"),
        CROATIA(R.string.croatia, "https://www.vendor.example/hr/podrska/upute"),
        CZECH_REPUBLIC(R.string.czech_republic, "https://www.vendor.example/cz/podpora/manualy"),
        DENMARK(R.string.denmark, "https://www.vendor.example/dk/support/manuals"),
        ESTONIA(R.string.estonia, "https://www.vendor.example/ee/toetus/kasutusjuhendid"),
        FINLAND(R.string.finland, "https://www.vendor.example/fi/tuki/manuals"),
        FRANCE(R.string.france, "https://www.vendor.example/fr/support/telechargement-guides"),
        GERMANY(R.string.germany, "https://www.vendor.example/de/support/handbucher"),
        GREECE(R.string.greece, "https://www.vendor.example/gr/support/manuals"),
        HUNGARY(R.string.hungary, "https://www.vendor.example/hu/tamogatas/hasznalati-utmutato"),
        ITALY(R.string.italy, "https://www.vendor.example/it/supporto/manuali"),
        LATVIA(R.string.latvia, "https://www.vendor.example/lv/atbalsts/rokasgramatas"),
        LITHUANIA(R.string.lithuania, "https://www.vendor.example/lt/parama/vadovai"),
        NORWAY(R.string.norway, "https://www.vendor.example/no/support/manuals"),
        POLAND(R.string.poland, "https://www.vendor.example/pl/wsparcie/instrukcje-obslugi"),
        PORTUGAL(R.string.portugal, "https://www.vendor.example/pt/suporte/manuais"),
        ROMANIA(R.string.romania, "https://www.vendor.example/ro/suport/manuale"),
        SERBIA(R.string.serbia, "https://www.vendor.example/rs/podrska/korisnicka-uputstva"),
        SLOVAKIA(R.string.slovakia, "https://www.vendor.example/sk/podpora/manualy"),
        SPAIN(R.string.spain, "https://www.vendor.example/es/posventa/manuales-y-documentos"),
        SWEDEN(R.string.sweden, "https://www.vendor.example/se/support/manuals"),
        /**
         * SWITZERLAND_DE and SWITZERLAND_FR, like the GULF and LEVANT pairs, share one subtitle
         * resource but differ in title and link.
         */
        SWITZERLAND_DE(R.string.switzerland_de, R.string.switzerland_country, "https://www.vendor.example/ch_de/service/manuals"),
        SWITZERLAND_FR(R.string.switzerland_fr, R.string.switzerland_country, "https://www.vendor.example/ch_fr/service/manuals"),
        NETHERLANDS(R.string.netherlands, R.string.netherlands_country, "https://www.vendor.example/nl/ondersteuning/gebruikershandleidingen"),
        UK(R.string.uk, R.string.uk_country, "https://www.vendor.example/uk/support/manuals"),

        ALGERIA(R.string.algeria, "https://www.vendor.example/dz/support/manuels"),
        EGYPT_EN(R.string.egypt_en, "https://www.vendor.example/eg_en/support/manuals"),
        EGYPT_AR(R.string.egypt_ar, "https://www.vendor.example/eg_ar/support/manuals"),
        IRAN(R.string.iran, "https://www.vendor.example/ir/support/manuals"),
        ISRAEL(R.string.israel, "https://www.vendor.example/il/support/manuals"),
        /**
         * MOROCCO and USA are the only constants that pass false, through the boolean constructor;
         * every other constant keeps canUseModelMacro at true.
         */
        MOROCCO(R.string.morocco, "https://www.vendor.example/ma/support/telechargement-guides", false),
        SAUDI_ARABIA_EN(R.string.saudi_arabia_en, "https://www.vendor.example/sa_en/support/manuals"),
        SAUDI_ARABIA_AR(R.string.saudi_arabia_ar, "https://www.vendor.example/sa/support/manuals"),
        SOUTH_AFRICA(R.string.south_africa, "https://www.vendor.example/za/support/manuals"),
        TUNISIA(R.string.tunisia, "https://www.vendor.example/tn/support/manuels"),
        TURKEY(R.string.turkey, "https://www.vendor.example/tr/destek/kilavuzlar"),

        EAST_AFRICA(R.string.east_africa, R.string.east_africa_country, "https://www.vendor.example/eastafrica/support/manuals"),
        GULF_EN(R.string.gulf_en, R.string.gulf_country, "https://www.vendor.example/ae/support/manuals"),
        GULF_AR(R.string.gulf_ar, R.string.gulf_country, "https://www.vendor.example/ae_ar/support/manuals"),
        LEVANT_EN(R.string.levant_en, R.string.levant_country, "https://www.vendor.example/levant_en/support/manuals"),
        LEVANT_AR(R.string.levant_ar, R.string.levant_country, "https://www.vendor.example/levant_ar/support/manuals"),
        WEST_AFRICA_EN(R.string.west_africa_en, R.string.west_africa_en_country, "https://www.vendor.example/africa/support/manuals"),
        WEST_AFRICA_FR(R.string.west_africa_fr, R.string.west_africa_fr_country, "https://www.vendor.example/africa_fr/support/manuals"),

        CANADA_EN(R.string.canada_en, "https://www.vendor.example/ca_en/support/manuals"),
        CANADA_FR(R.string.canada_fr, "https://www.vendor.example/ca_fr/soutien/manuels"),
        MEXICO(R.string.mexico, "https://www.vendor.example/mx/soporte/software-manuales"),

        USA(R.string.usa, "https://www.vendor.example/us/support/manuals-documents", false),
        CENTRAL_AMERICA_AND_CARIBBEAN(R.string.central_america_and_caribbean, "https://www.vendor.example/cac/soporte/manuales"),
        PANAMA(R.string.panama, "https://www.vendor.example/cac_en/support/manuals"),
        ARGENTINA(R.string.argentina, "https://www.vendor.example/ar/soporte/manuales"),
        BRAZIL(R.string.brazil, "https://www.vendor.example/br/suporte/manuais"),
        COLOMBIA(R.string.colombia, "https://www.vendor.example/co/soporte/manuales"),
        ECUADOR(R.string.ecuador, "https://www.vendor.example/ec/soporte/manuales"),
        PERU(R.string.peru, "https://www.vendor.example/pe/soporte/manuales"),
        VENEZUELA(R.string.venezuela, "https://www.vendor.example/cac/soporte/manuales"),
        BOLIVIA_CHILE_PARAGUAY_URUGUAY(R.string.bolivia_chile_paraguay_uruguay, R.string.bolivia_chile_paraguay_uruguay_country, "https://www.vendor.example/cl/soporte/manuales"),

        /**
         * KOREA is the last constant and closes the list with the semicolon, so a new constant
         * must go before it or the semicolon must move.
         */
        KOREA(R.string.korea, "https://www.vendor-kr.example/support/product-manuals?mktModelCd=");

        /**
         * Every constructor path reaches the two-argument constructor, which is where this final
         * field is assigned.
         */
        private final int titleResId;
        /**
         * -1 means there is no subtitle. Android resource IDs are positive, so the view holder's
         * >= 0 test separates a real resource from this default. Only the descriptive constructor
         * overwrites it, after its delegated call returns.
         */
        private int descriptionResId = -1;
        /**
         * Lombok does not generate getManualWebLink here, because the enum declares a method with
         * that name itself.
         */
        @Getter
        private final String manualWebLink;
        /**
         * Lombok generates isCanUseModelMacro() for this boolean. The initializer runs inside the
         * two-argument constructor, so the boolean constructor's assignment after its this(...)
         * call takes effect.
         */
        @Getter
        private boolean canUseModelMacro= true;

        /**
         * Java requires this(...) to be the first statement, so the description is assigned
         * afterwards and replaces the -1 default. Example: BELGIUM ends with title
         * R.string.belgium and description R.string.belgium_country.
         */
        SubRegion(int titleResId, int descriptionResId, String manualWebLink) {
            this(titleResId, manualWebLink);
            this.descriptionResId = descriptionResId;
        }

        /**
         * This is the base constructor the other two call; it leaves descriptionResId at -1 and
         * canUseModelMacro at true.
         */
        SubRegion(int titleResId, String manualWebLink) {
            this.titleResId = titleResId;
            this.manualWebLink = manualWebLink;
        }

        SubRegion(int titleResId, String manualWebLink, boolean canUseModelMacro) {
            this(titleResId, manualWebLink);
            this.canUseModelMacro = canUseModelMacro;
        }

        public int getDescriptionResId() {
            return descriptionResId;
        }

        public int getTitleResId() {
            return titleResId;
        }

        public String getManualWebLink() {
            return manualWebLink;
        }
    }

    /**
     * The enum constant shown by the row and passed back on click.
     */
    private final SubRegion subRegion;
    /**
     * Each item stores its own listener, so items in one list may report to different callbacks.
     */
    private final OnClickListener clickListener;

    /**
     * The view holder reports a tapped row through this callback, passing the constant rather than
     * the list position.
     */
    public interface OnClickListener {
        void onClick(SubRegion subRegion);
    }
}

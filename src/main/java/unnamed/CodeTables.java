package unnamed;

/**
 * Indian mobile number-series data.
 * <p>
 * {@code OPERATOR_TABLE} rows are {code, provider, company}; {@code LOCATION_TABLE} rows are
 * {key, circle name} with {@code CIRCLE_CODES} holding the index-aligned short circle code.
 * {@code CODE_LIST} is whitespace-separated groups, each starting with a 4-digit number prefix:
 * prefixes 9200-9499 (CDMA/CellOne series, carrier implied by the range: 92xx Tata Docomo CDMA,
 * 93xx Reliance CDMA, 94xx BSNL CellOne) are followed by a location key only; every other
 * prefix is followed by an operator code and then a location key.
 */
public final class CodeTables {

    public static final String[][] OPERATOR_TABLE = {
        {"ID", "Idea", "Idea Cellular Ltd."},
        {"AT", "Airtel", "Bharti Airtel Ltd."},
        {"CC", "BSNL CellOne", "Bharat Sanchar Nigam Ltd."},
        {"CG", "BSNL GSM", "Bharat Sanchar Nigam Ltd."},
        {"DC", "Datacom (Videocon)", "Datacom Solutions Pvt. Ltd."},
        {"DP", "Dolphin (MTNL)", "Mahanagar Telephone Nigam Ltd."},
        {"ET", "Etisalat DB", "Etisalat DB Telecom Pvt. Ltd."},
        {"LM", "Loop Mobile", "Loop Mobile India Ltd."},
        {"MT", "MTS CDMA", "Sistema Shyam TeleServices Ltd."},
        {"PG", "Ping CDMA (HFCL)", "HFCL Infotel Ltd."},
        {"RC", "Reliance CDMA", "Reliance Communications Ltd."},
        {"RG", "Reliance GSM", "Reliance Communications Ltd."},
        {"SP", "Spice", "Spice Communications Ltd."},
        {"ST", "S Tel", "S Tel Pvt. Ltd."},
        {"T24", "T24 (Tata)", "Tata Teleservices Ltd."},
        {"TD", "Tata Docomo", "Tata Teleservices Ltd."},
        {"TI", "Tata Indicom", "Tata Teleservices Ltd."},
        {"UN", "Uninor", "Unitech Wireless Pvt. Ltd."},
        {"VC", "Virgin CDMA", "Virgin Mobile India Pvt. Ltd."},
        {"VG", "Virgin GSM", "Virgin Mobile India Pvt. Ltd."},
        {"VF", "Vodafone", "Vodafone India Ltd."},
        {"AC", "Aircel", "Aircel Ltd."},
        {"VD", "Videocon", "Videocon Telecommunications Ltd."},
        {"TN", "Telenor", "Telenor (India) Communications Pvt. Ltd."},
        {"RJ", "Reliance Jio", "Reliance Jio Infocomm Ltd."},
        {"SR", "Sistema (MTS)", "Sistema Shyam TeleServices Ltd."},
    };

    public static final String[][] LOCATION_TABLE = {
        {"AP", "Andhra Pradesh"},
        {"AS", "Assam"},
        {"BR", "Bihar & Jharkhand"},
        {"DL", "Delhi"},
        {"GJ", "Gujarat"},
        {"HR", "Haryana"},
        {"HP", "Himachal Pradesh"},
        {"JK", "Jammu & Kashmir"},
        {"KA", "Karnataka"},
        {"KL", "Kerala"},
        {"KO", "Kolkata"},
        {"MP", "Madhya Pradesh & Chhattisgarh"},
        {"MH", "Maharashtra & Goa"},
        {"MU", "Mumbai"},
        {"NE", "North East"},
        {"OR", "Orissa"},
        {"PB", "Punjab"},
        {"RJ", "Rajasthan"},
        {"TN", "Tamil Nadu"},
        {"UE", "Uttar Pradesh (East)"},
        {"UW", "Uttar Pradesh (West) & Uttarakhand"},
        {"WB", "West Bengal & A&N"},
        {"CH", "Chennai"},
    };

    public static final String[] CIRCLE_CODES = {
        "AP", "ASM", "BIH", "DEL", "GUJ", "HAR", "HP", "J&K", "KAR", "KER", "KOL", "MP", "MAH",
        "MUM", "NE", "ORI", "PUN", "RAJ", "TN", "UPE", "UPW", "WB", "CHN",
    };

    public static final String CODE_LIST =
        "7000 RJ MP 7001 RJ WB 7002 RJ AS 7003 RJ KO 7004 RJ BR 7005 RJ NE 7006 RJ JK " +
        "7007 RJ UE 7008 RJ OR 7009 RJ PB 7010 RJ TN 7012 RJ KL 7014 RJ RJ 7018 RJ HP " +
        "7020 RJ MH 7021 RJ MU 7307 DC PB 7386 TN AP 7502 ET TN 7578 ST OR 7587 CC MP " +
        "7666 VG MU 8000 RC GJ 8010 TI DL 8054 VD PB 8090 UN UE 8097 T24 MU 8468 SR RJ " +
        "8500 CG AP 9028 TD MH 9029 TD MU 9033 TD GJ 9038 TD KO 9045 TD UW 9136 MT MU " +
        "9163 MT KO 9175 VC MH 9212 DL 9213 DL 9216 PB 9219 UW 9220 MU 9225 MH 9227 GJ " +
        "9229 MP 9230 KO 9234 BR 9235 UE 9237 OR 9241 KA 9244 TN 9246 AP 9249 KL 9252 RJ " +
        "9254 HR 9300 MP 9304 BR 9305 UE 9310 DL 9314 RJ 9316 PB 9320 MU 9325 MH 9327 GJ " +
        "9330 KO 9334 BR 9337 OR 9341 KA 9344 TN 9346 AP 9350 DL 9355 HR 9358 UW 9370 MH " +
        "9374 GJ 9380 CH 9387 KL 9390 AP 9400 KL 9401 AS 9402 NE 9403 MH 9406 MP 9408 GJ " +
        "9410 UW 9413 RJ 9414 RJ 9415 UE 9416 HR 9417 PB 9418 HP 9419 JK 9420 MH 9425 MP " +
        "9426 GJ 9430 BR 9432 KO 9434 WB 9435 AS 9436 NE 9437 OR 9440 AP 9442 TN 9444 CH " +
        "9446 KL 9448 KA 9450 UE 9456 UW 9459 HP 9460 RJ 9463 PB 9466 HR 9469 JK 9470 BR " +
        "9477 KO 9479 MP 9480 KA 9486 TN 9490 AP 9495 KL 9500 AC TN 9560 AT DL 9600 AC CH " +
        "9650 AT DL 9711 VF DL 9740 AT KA 9769 VF MU 9780 PG PB 9800 AT WB 9801 AT BR " +
        "9810 AT DL 9811 VF DL 9812 ID HR 9813 VF HR 9814 SP PB 9815 AT PB 9816 AT HP " +
        "9818 AT DL 9819 VF MU 9820 VF MU 9821 LM MU 9822 ID MH 9823 VF MH 9824 ID GJ " +
        "9825 VF GJ 9826 ID MP 9827 RG MP 9828 VF RJ 9829 AT RJ 9830 VF KO 9831 AT KO " +
        "9833 VF MU 9835 RG BR 9836 VF KO 9837 ID UW 9838 VF UE 9839 VF UE 9840 AT CH " +
        "9841 AC CH 9842 AC TN 9844 SP KA 9845 AT KA 9846 VF KL 9847 ID KL 9848 ID AP " +
        "9849 AT AP 9850 ID MH 9854 RG AS 9860 AT MH 9861 AT OR 9862 AT NE 9863 RG NE " +
        "9866 AT AP 9867 AT MU 9868 DP DL 9869 DP MU 9871 AT DL 9872 AT PB 9873 VF DL " +
        "9876 AT PB 9879 VF GJ 9880 AT KA 9881 ID MH 9882 ID HP 9884 VF CH 9885 VF AP " +
        "9886 VF KA 9888 VF PB 9889 ID UE 9890 AT MH 9891 ID DL 9892 AT MU 9893 AT MP " +
        "9894 AT TN 9895 AT KL 9896 AT HR 9897 AT UW 9898 AT GJ 9899 VF DL 9900 AT KA " +
        "9905 RG BR 9906 AC JK 9908 AT AP 9909 VF GJ 9910 AT DL 9915 AT PB 9917 ID UW " +
        "9919 AT UE 9920 VF MU 9921 ID MH 9925 VF GJ 9926 ID MP 9928 AT RJ 9930 VF MU " +
        "9931 AT BR 9935 AT UE 9937 AT OR 9940 AT CH 9941 AC CH 9942 AC TN 9944 AT TN " +
        "9945 AT KA 9950 AT RJ 9954 AT AS 9955 AT BR 9960 AT MH 9961 ID KL 9967 AT MU " +
        "9974 AT GJ 9977 ID MP 9980 AT KA 9981 AT MP 9982 VF RJ 9987 AT MU 9988 AT PB " +
        "9990 ID DL 9993 AT MP 9994 AT TN 9995 AT KL 9996 AT HR 9997 AT UW 9998 VF GJ " +
        "9999 VF DL";
}

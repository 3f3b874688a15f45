package calvalia.widgets.droidpetwidgetlite;

public final class R {

	public static final class drawable {

		public static final int recatiger_0_idle_1_big=0x7f0207bb;

		public static final int recatiger_0_idle_2=0x7f0207bc;

		public static final int recatiger_0_idle_2_big=0x7f0207bd;

		public static final int recatiger_0b_idle_1=0x7f0207be;

		public static final int recatiger_0b_idle_1_big=0x7f0207bf;

		public static final int recatiger_0b_idle_2=0x7f0207c0;

		public static final int recatiger_0b_idle_2_big=0x7f0207c1;

		public static final int recatiger_1_angry_1=0x7f0207c2;

		public static final int recatiger_1_angry_1_big=0x7f0207c3;

		public static final int recatiger_1_angry_2=0x7f0207c4;

		public static final int recatiger_1_angry_2_big=0x7f0207c5;

		public static final int recatiger_1_cuddle_1=0x7f0207c6;

		public static final int recatiger_1_cuddle_1_big=0x7f0207c7;

		public static final int recatiger_1_cuddle_2=0x7f0207c8;

		public static final int recatiger_1_cuddle_2_big=0x7f0207c9;

		public static final int recatiger_1_eatfat_1=0x7f0207ca;

		public static final int recatiger_1_eatfat_1_big=0x7f0207cb;

		public static final int recatiger_1_eatfat_2=0x7f0207cc;

		public static final int recatiger_1_eatfat_2_big=0x7f0207cd;

		public static final int recatiger_1_eatfat_3=0x7f0207ce;

		public static final int recatiger_1_eatfat_3_big=0x7f0207cf;

		public static final int recatiger_1_eatfat_4=0x7f0207d0;

		public static final int recatiger_1_eatfat_4_big=0x7f0207d1;

		public static final int recatiger_1_eatfat_5=0x7f0207d2;

		public static final int recatiger_1_eatfat_5_big=0x7f0207d3;

		public static final int recatiger_1_eatfat_6=0x7f0207d4;

		public static final int recatiger_1_eatfat_6_big=0x7f0207d5;

		public static final int recatiger_1_eatfat_7=0x7f0207d6;

		public static final int recatiger_1_eatfat_7_big=0x7f0207d7;

		public static final int recatiger_1_eatfat_8=0x7f0207d8;

		public static final int recatiger_1_eatfat_8_big=0x7f0207d9;

		public static final int recatiger_1_eathealthy_1=0x7f0207da;

		public static final int recatiger_1_eathealthy_1_big=0x7f0207db;

		public static final int recatiger_1_eathealthy_2=0x7f0207dc;

		public static final int recatiger_1_eathealthy_2_big=0x7f0207dd;

		public static final int recatiger_1_eathealthy_3=0x7f0207de;

		public static final int recatiger_1_eathealthy_3_big=0x7f0207df;

		public static final int recatiger_1_eathealthy_4=0x7f0207e0;

		public static final int recatiger_1_eathealthy_4_big=0x7f0207e1;

		public static final int recatiger_1_eathealthy_5=0x7f0207e2;

		public static final int recatiger_1_eathealthy_5_big=0x7f0207e3;

		public static final int recatiger_1_eathealthy_6=0x7f0207e4;

		public static final int recatiger_1_eathealthy_6_big=0x7f0207e5;

		public static final int recatiger_1_eathealthy_7=0x7f0207e6;

		public static final int recatiger_1_eathealthy_7_big=0x7f0207e7;

		public static final int recatiger_1_eathealthy_8=0x7f0207e8;

		public static final int recatiger_1_eathealthy_8_big=0x7f0207e9;

		public static final int recatiger_1_eatmedium_1=0x7f0207ea;

		public static final int recatiger_1_eatmedium_1_big=0x7f0207eb;

		public static final int recatiger_1_eatmedium_2=0x7f0207ec;

		public static final int recatiger_1_eatmedium_2_big=0x7f0207ed;

		public static final int recatiger_1_eatmedium_3=0x7f0207ee;

		public static final int recatiger_1_eatmedium_3_big=0x7f0207ef;

		public static final int recatiger_1_eatmedium_4=0x7f0207f0;

		public static final int recatiger_1_eatmedium_4_big=0x7f0207f1;

		public static final int recatiger_1_eatmedium_5=0x7f0207f2;

		public static final int recatiger_1_eatmedium_5_big=0x7f0207f3;

		public static final int recatiger_1_eatmedium_6=0x7f0207f4;

		public static final int recatiger_1_eatmedium_6_big=0x7f0207f5;

		public static final int recatiger_1_eatmedium_7=0x7f0207f6;

		public static final int recatiger_1_eatmedium_7_big=0x7f0207f7;

		public static final int recatiger_1_eatmedium_8=0x7f0207f8;

		public static final int recatiger_1_eatmedium_8_big=0x7f0207f9;

		public static final int recatiger_1_idle_1=0x7f0207fa;

		public static final int recatiger_1_idle_10=0x7f0207fb;

		public static final int recatiger_1_idle_10_big=0x7f0207fc;

		public static final int recatiger_1_idle_11=0x7f0207fd;

		public static final int recatiger_1_idle_11_big=0x7f0207fe;

		public static final int recatiger_1_idle_12=0x7f0207ff;

		public static final int recatiger_1_idle_12_big=0x7f020800;

		public static final int recatiger_1_idle_13=0x7f020801;

		public static final int recatiger_1_idle_13_big=0x7f020802;

		public static final int recatiger_1_idle_14=0x7f020803;

		public static final int recatiger_1_idle_14_big=0x7f020804;

		public static final int recatiger_1_idle_15=0x7f020805;

		public static final int recatiger_1_idle_15_big=0x7f020806;

		public static final int recatiger_1_idle_16=0x7f020807;

		public static final int recatiger_1_idle_16_big=0x7f020808;

		public static final int recatiger_1_idle_17=0x7f020809;

		public static final int recatiger_1_idle_17_big=0x7f02080a;

		public static final int recatiger_1_idle_18=0x7f02080b;

		public static final int recatiger_1_idle_18_big=0x7f02080c;

		public static final int recatiger_1_idle_1_big=0x7f02080d;

		public static final int recatiger_1_idle_2=0x7f02080e;

		public static final int recatiger_1_idle_2_big=0x7f02080f;

		public static final int recatiger_1_idle_3=0x7f020810;

		public static final int recatiger_1_idle_3_big=0x7f020811;

		public static final int recatiger_1_idle_4=0x7f020812;

		public static final int recatiger_1_idle_4_big=0x7f020813;

		public static final int recatiger_1_idle_5=0x7f020814;

		public static final int recatiger_1_idle_5_big=0x7f020815;

		public static final int recatiger_1_idle_6=0x7f020816;

		public static final int recatiger_1_idle_6_big=0x7f020817;

		public static final int recatiger_1_idle_7=0x7f020818;

		public static final int recatiger_1_idle_7_big=0x7f020819;

		public static final int recatiger_1_idle_8=0x7f02081a;

		public static final int recatiger_1_idle_8_big=0x7f02081b;

		public static final int recatiger_1_idle_9=0x7f02081c;

		public static final int recatiger_1_idle_9_big=0x7f02081d;

		public static final int recatiger_1_mental_1=0x7f02081e;

		public static final int recatiger_1_mental_1_big=0x7f02081f;

		public static final int recatiger_1_mental_2=0x7f020820;

		public static final int recatiger_1_mental_2_big=0x7f020821;

		public static final int recatiger_1_physic_1=0x7f020822;

		public static final int recatiger_1_physic_1_big=0x7f020823;

		public static final int recatiger_1_physic_2=0x7f020824;

		public static final int recatiger_1_physic_2_big=0x7f020825;

		public static final int recatiger_1_row_1=0x7f020826;

		public static final int recatiger_1_row_1_big=0x7f020827;

		public static final int recatiger_1_row_2=0x7f020828;

		public static final int recatiger_1_row_2_big=0x7f020829;

		public static final int recatiger_1_sayno_1=0x7f02082a;

		public static final int recatiger_1_sayno_1_big=0x7f02082b;

		public static final int recatiger_1_sayno_2=0x7f02082c;

		public static final int recatiger_1_sayno_2_big=0x7f02082d;

		public static final int recatiger_1_shower_1=0x7f02082e;

		public static final int recatiger_1_shower_1_big=0x7f02082f;

		public static final int recatiger_1_shower_2=0x7f020830;

		public static final int recatiger_1_shower_2_big=0x7f020831;

		public static final int recatiger_1_sleep_1=0x7f020832;

		public static final int recatiger_1_sleep_1_big=0x7f020833;

		public static final int recatiger_1_sleep_2=0x7f020834;

		public static final int recatiger_1_sleep_2_big=0x7f020835;

		public static final int recatiger_2_angry_1=0x7f020836;

		public static final int recatiger_2_angry_1_big=0x7f020837;

		public static final int recatiger_2_angry_2=0x7f020838;

		public static final int recatiger_2_angry_2_big=0x7f020839;

		public static final int recatiger_2_cuddle_1=0x7f02083a;

		public static final int recatiger_2_cuddle_1_big=0x7f02083b;

		public static final int recatiger_2_cuddle_2=0x7f02083c;

		public static final int recatiger_2_cuddle_2_big=0x7f02083d;

		public static final int recatiger_2_eatfat_1=0x7f02083e;

		public static final int recatiger_2_eatfat_1_big=0x7f02083f;

		public static final int recatiger_2_eatfat_2=0x7f020840;

		public static final int recatiger_2_eatfat_2_big=0x7f020841;

		public static final int recatiger_2_eatfat_3=0x7f020842;

		public static final int recatiger_2_eatfat_3_big=0x7f020843;

		public static final int recatiger_2_eatfat_4=0x7f020844;

		public static final int recatiger_2_eatfat_4_big=0x7f020845;

		public static final int recatiger_2_eatfat_5=0x7f020846;

		public static final int recatiger_2_eatfat_5_big=0x7f020847;

		public static final int recatiger_2_eatfat_6=0x7f020848;

		public static final int recatiger_2_eatfat_6_big=0x7f020849;

		public static final int recatiger_2_eatfat_7=0x7f02084a;

		public static final int recatiger_2_eatfat_7_big=0x7f02084b;

		public static final int recatiger_2_eatfat_8=0x7f02084c;

		public static final int recatiger_2_eatfat_8_big=0x7f02084d;

		public static final int recatiger_2_eathealthy_1=0x7f02084e;

		public static final int recatiger_2_eathealthy_1_big=0x7f02084f;

		public static final int recatiger_2_eathealthy_2=0x7f020850;

		public static final int recatiger_2_eathealthy_2_big=0x7f020851;

		public static final int recatiger_2_eathealthy_3=0x7f020852;

		public static final int recatiger_2_eathealthy_3_big=0x7f020853;

		public static final int recatiger_2_eathealthy_4=0x7f020854;

		public static final int recatiger_2_eathealthy_4_big=0x7f020855;

		public static final int recatiger_2_eathealthy_5=0x7f020856;

		public static final int recatiger_2_eathealthy_5_big=0x7f020857;

		public static final int recatiger_2_eathealthy_6=0x7f020858;

		public static final int recatiger_2_eathealthy_6_big=0x7f020859;

		public static final int recatiger_2_eathealthy_7=0x7f02085a;

		public static final int recatiger_2_eathealthy_7_big=0x7f02085b;

		public static final int recatiger_2_eathealthy_8=0x7f02085c;

		public static final int recatiger_2_eathealthy_8_big=0x7f02085d;

		public static final int recatiger_2_eatmedium_1=0x7f02085e;

		public static final int recatiger_2_eatmedium_1_big=0x7f02085f;

		public static final int recatiger_2_eatmedium_2=0x7f020860;

		public static final int recatiger_2_eatmedium_2_big=0x7f020861;

		public static final int recatiger_2_eatmedium_3=0x7f020862;

		public static final int recatiger_2_eatmedium_3_big=0x7f020863;

		public static final int recatiger_2_eatmedium_4=0x7f020864;

		public static final int recatiger_2_eatmedium_4_big=0x7f020865;

		public static final int recatiger_2_eatmedium_5=0x7f020866;

		public static final int recatiger_2_eatmedium_5_big=0x7f020867;

		public static final int recatiger_2_eatmedium_6=0x7f020868;

		public static final int recatiger_2_eatmedium_6_big=0x7f020869;

		public static final int recatiger_2_eatmedium_7=0x7f02086a;

		public static final int recatiger_2_eatmedium_7_big=0x7f02086b;

		public static final int recatiger_2_eatmedium_8=0x7f02086c;

		public static final int recatiger_2_eatmedium_8_big=0x7f02086d;

		public static final int recatiger_2_idle_1=0x7f02086e;

		public static final int recatiger_2_idle_10=0x7f02086f;

		public static final int recatiger_2_idle_10_big=0x7f020870;

		public static final int recatiger_2_idle_11=0x7f020871;

		public static final int recatiger_2_idle_11_big=0x7f020872;

		public static final int recatiger_2_idle_12=0x7f020873;

		public static final int recatiger_2_idle_12_big=0x7f020874;

		public static final int recatiger_2_idle_13=0x7f020875;

		public static final int recatiger_2_idle_13_big=0x7f020876;

		public static final int recatiger_2_idle_14=0x7f020877;

		public static final int recatiger_2_idle_14_big=0x7f020878;

		public static final int recatiger_2_idle_15=0x7f020879;

		public static final int recatiger_2_idle_15_big=0x7f02087a;

		public static final int recatiger_2_idle_16=0x7f02087b;

		public static final int recatiger_2_idle_16_big=0x7f02087c;

		public static final int recatiger_2_idle_17=0x7f02087d;

		public static final int recatiger_2_idle_17_big=0x7f02087e;

		public static final int recatiger_2_idle_18=0x7f02087f;

		public static final int recatiger_2_idle_18_big=0x7f020880;

		public static final int recatiger_2_idle_1_big=0x7f020881;

		public static final int recatiger_2_idle_2=0x7f020882;

		public static final int recatiger_2_idle_2_big=0x7f020883;

		public static final int recatiger_2_idle_3=0x7f020884;

		public static final int recatiger_2_idle_3_big=0x7f020885;

		public static final int recatiger_2_idle_4=0x7f020886;

		public static final int recatiger_2_idle_4_big=0x7f020887;

		public static final int recatiger_2_idle_5=0x7f020888;

		public static final int recatiger_2_idle_5_big=0x7f020889;

		public static final int recatiger_2_idle_6=0x7f02088a;

		public static final int recatiger_2_idle_6_big=0x7f02088b;

		public static final int recatiger_2_idle_7=0x7f02088c;

		public static final int recatiger_2_idle_7_big=0x7f02088d;

		public static final int recatiger_2_idle_8=0x7f02088e;

		public static final int recatiger_2_idle_8_big=0x7f02088f;

		public static final int recatiger_2_idle_9=0x7f020890;

		public static final int recatiger_2_idle_9_big=0x7f020891;

		public static final int recatiger_2_jail_1=0x7f020892;

		public static final int recatiger_2_jail_1_big=0x7f020893;

		public static final int recatiger_2_jail_2=0x7f020894;

		public static final int recatiger_2_jail_2_big=0x7f020895;

		public static final int recatiger_2_mental_1=0x7f020896;

		public static final int recatiger_2_mental_1_big=0x7f020897;

		public static final int recatiger_2_mental_2=0x7f020898;

		public static final int recatiger_2_mental_2_big=0x7f020899;

		public static final int recatiger_2_physic_1=0x7f02089a;

		public static final int recatiger_2_physic_1_big=0x7f02089b;

		public static final int recatiger_2_physic_2=0x7f02089c;

		public static final int recatiger_2_physic_2_big=0x7f02089d;

		public static final int recatiger_2_row_1=0x7f02089e;

		public static final int recatiger_2_row_1_big=0x7f02089f;

		public static final int recatiger_2_row_2=0x7f0208a0;

		public static final int recatiger_2_row_2_big=0x7f0208a1;

		public static final int recatiger_2_sayno_1=0x7f0208a2;

		public static final int recatiger_2_sayno_1_big=0x7f0208a3;

		public static final int recatiger_2_sayno_2=0x7f0208a4;

		public static final int recatiger_2_sayno_2_big=0x7f0208a5;

		public static final int recatiger_2_shower_1=0x7f0208a6;

		public static final int recatiger_2_shower_1_big=0x7f0208a7;

		public static final int recatiger_2_shower_2=0x7f0208a8;

		public static final int recatiger_2_shower_2_big=0x7f0208a9;

		public static final int recatiger_2_sleep_1=0x7f0208aa;

		public static final int recatiger_2_sleep_1_big=0x7f0208ab;

		public static final int recatiger_2_sleep_2=0x7f0208ac;

		public static final int recatiger_2_sleep_2_big=0x7f0208ad;

		public static final int recatiger_3a_angry_1=0x7f0208ae;

		public static final int recatiger_3a_angry_1_big=0x7f0208af;

		public static final int recatiger_3a_angry_2=0x7f0208b0;

		public static final int recatiger_3a_angry_2_big=0x7f0208b1;

		public static final int recatiger_3a_cuddle_1=0x7f0208b2;

		public static final int recatiger_3a_cuddle_1_big=0x7f0208b3;

		public static final int recatiger_3a_cuddle_2=0x7f0208b4;

		public static final int recatiger_3a_cuddle_2_big=0x7f0208b5;

		public static final int recatiger_3a_eatfat_1=0x7f0208b6;

		public static final int recatiger_3a_eatfat_1_big=0x7f0208b7;

		public static final int recatiger_3a_eatfat_2=0x7f0208b8;

		public static final int recatiger_3a_eatfat_2_big=0x7f0208b9;

		public static final int recatiger_3a_eatfat_3=0x7f0208ba;

		public static final int recatiger_3a_eatfat_3_big=0x7f0208bb;

		public static final int recatiger_3a_eatfat_4=0x7f0208bc;

		public static final int recatiger_3a_eatfat_4_big=0x7f0208bd;

		public static final int recatiger_3a_eatfat_5=0x7f0208be;

		public static final int recatiger_3a_eatfat_5_big=0x7f0208bf;

		public static final int recatiger_3a_eatfat_6=0x7f0208c0;

		public static final int recatiger_3a_eatfat_6_big=0x7f0208c1;

		public static final int recatiger_3a_eatfat_7=0x7f0208c2;

		public static final int recatiger_3a_eatfat_7_big=0x7f0208c3;

		public static final int recatiger_3a_eatfat_8=0x7f0208c4;

		public static final int recatiger_3a_eatfat_8_big=0x7f0208c5;

		public static final int recatiger_3a_eathealthy_1=0x7f0208c6;

		public static final int recatiger_3a_eathealthy_1_big=0x7f0208c7;

		public static final int recatiger_3a_eathealthy_2=0x7f0208c8;

		public static final int recatiger_3a_eathealthy_2_big=0x7f0208c9;

		public static final int recatiger_3a_eathealthy_3=0x7f0208ca;

		public static final int recatiger_3a_eathealthy_3_big=0x7f0208cb;

		public static final int recatiger_3a_eathealthy_4=0x7f0208cc;

		public static final int recatiger_3a_eathealthy_4_big=0x7f0208cd;

		public static final int recatiger_3a_eathealthy_5=0x7f0208ce;

		public static final int recatiger_3a_eathealthy_5_big=0x7f0208cf;

		public static final int recatiger_3a_eathealthy_6=0x7f0208d0;

		public static final int recatiger_3a_eathealthy_6_big=0x7f0208d1;

		public static final int recatiger_3a_eathealthy_7=0x7f0208d2;

		public static final int recatiger_3a_eathealthy_7_big=0x7f0208d3;

		public static final int recatiger_3a_eathealthy_8=0x7f0208d4;

		public static final int recatiger_3a_eathealthy_8_big=0x7f0208d5;

		public static final int recatiger_3a_eatmedium_1=0x7f0208d6;

		public static final int recatiger_3a_eatmedium_1_big=0x7f0208d7;

		public static final int recatiger_3a_eatmedium_2=0x7f0208d8;

		public static final int recatiger_3a_eatmedium_2_big=0x7f0208d9;

		public static final int recatiger_3a_eatmedium_3=0x7f0208da;

		public static final int recatiger_3a_eatmedium_3_big=0x7f0208db;

		public static final int recatiger_3a_eatmedium_4=0x7f0208dc;

		public static final int recatiger_3a_eatmedium_4_big=0x7f0208dd;

		public static final int recatiger_3a_eatmedium_5=0x7f0208de;

		public static final int recatiger_3a_eatmedium_5_big=0x7f0208df;

		public static final int recatiger_3a_eatmedium_6=0x7f0208e0;

		public static final int recatiger_3a_eatmedium_6_big=0x7f0208e1;

		public static final int recatiger_3a_eatmedium_7=0x7f0208e2;

		public static final int recatiger_3a_eatmedium_7_big=0x7f0208e3;

		public static final int recatiger_3a_eatmedium_8=0x7f0208e4;

		public static final int recatiger_3a_eatmedium_8_big=0x7f0208e5;

		public static final int recatiger_3a_idle_1=0x7f0208e6;

		public static final int recatiger_3a_idle_10=0x7f0208e7;

		public static final int recatiger_3a_idle_10_big=0x7f0208e8;

		public static final int recatiger_3a_idle_11=0x7f0208e9;

		public static final int recatiger_3a_idle_11_big=0x7f0208ea;

		public static final int recatiger_3a_idle_12=0x7f0208eb;

		public static final int recatiger_3a_idle_12_big=0x7f0208ec;

		public static final int recatiger_3a_idle_13=0x7f0208ed;

		public static final int recatiger_3a_idle_13_big=0x7f0208ee;

		public static final int recatiger_3a_idle_14=0x7f0208ef;

		public static final int recatiger_3a_idle_14_big=0x7f0208f0;

		public static final int recatiger_3a_idle_15=0x7f0208f1;

		public static final int recatiger_3a_idle_15_big=0x7f0208f2;

		public static final int recatiger_3a_idle_16=0x7f0208f3;

		public static final int recatiger_3a_idle_16_big=0x7f0208f4;

		public static final int recatiger_3a_idle_17=0x7f0208f5;

		public static final int recatiger_3a_idle_17_big=0x7f0208f6;

		public static final int recatiger_3a_idle_18=0x7f0208f7;

		public static final int recatiger_3a_idle_18_big=0x7f0208f8;

		public static final int recatiger_3a_idle_1_big=0x7f0208f9;

		public static final int recatiger_3a_idle_2=0x7f0208fa;

		public static final int recatiger_3a_idle_2_big=0x7f0208fb;
	}
}

/*
 * Holds fixed data and no behavior: int constants whose values all lie between 0x00 and 0x47, and
 * int arrays of large positive numbers. The int constants are compile-time constants, so the Java
 * compiler copies their values into every class that reads them. The arrays are built once, when
 * the class is initialized, and are read through this class at run time. Many constants share a
 * value and several arrays share contents, so neither a value nor a set of contents identifies one
 * field.
 */
package app.res;

/**
 * Final, and made only of static fields, so nothing here depends on an instance. No field is
 * computed from another, so each literal below must be edited where it stands, and changing one
 * never carries over to a field that looks like it.
 */
public final class ResourceIds {

    /**
     * Many constants share a value: RES_A0, RES_A5 and RES_A7 are all 0x00, and so are RES_G,
     * RES_l and RES_w. As compile-time constants they can serve as switch case labels, but two
     * names with the same value in one switch will not compile. Comparing a value against them
     * with == cannot tell such names apart.
     */
    public static final int RES_A0 = 0x00;
    /**
     * RES_A1 = 0x17 (23) continues a run that starts at RES_d1 = 0x00 and rises by one per letter
     * through the lowercase names to RES_z1 = 0x16. The uppercase names carry it on to RES_O1 =
     * 0x25, so in this run lowercase letters come before uppercase.
     */
    public static final int RES_A1 = 0x17;
    /**
     * This is the same pattern for suffix 2. RES_j2 = 0x00 rises by one per letter to RES_z2 =
     * 0x10, then RES_A2 = 0x11 continues to RES_G2 = 0x17.
     */
    public static final int RES_A2 = 0x11;
    /**
     * The suffix-4 names do not form one run. RES_j4 = 0x00 climbs to RES_z4 = 0x10, but RES_A4 is
     * 0x13 and RES_E4 drops back to 0x00. A shared trailing character guarantees nothing about the
     * value, so read each literal.
     */
    public static final int RES_A4 = 0x13;
    public static final int RES_A5 = 0x00;
    /**
     * RES_A6 = 0x0A (10) follows RES_z6 = 0x09 in a run that starts at RES_q6 = 0x00 and ends at
     * RES_D6 = 0x0D. After that, RES_F6 starts again at 0x00.
     */
    public static final int RES_A6 = 0x0A;
    public static final int RES_A7 = 0x00;
    public static final int RES_A8 = 0x0A;
    /**
     * RES_Aa = 0x03 continues RES_xa = 0x00, RES_ya = 0x01 and RES_za = 0x02. Each later uppercase
     * letter adds one, so RES_Za ends at 0x1C (3 + 25 = 28).
     */
    public static final int RES_Aa = 0x03;
    /**
     * RES_Ab = 0x37 (55) sits in the longest run: RES_ab = 0x1D up to RES_zb = 0x36, then from
     * RES_Ab up to RES_Ob = 0x47 (71), the largest value in the class. The run skips 0x3C and 0x3D
     * between RES_Eb and RES_Fb, and RES_Qb then starts again at 0x00.
     */
    public static final int RES_Ab = 0x37;
    /**
     * Each B-prefixed name here is one above its A-prefixed partner, for example RES_B0 = 0x01
     * against RES_A0 = 0x00 and RES_Bb = 0x38 against RES_Ab = 0x37. RES_B9 = 0x00 has no A
     * partner and opens a short suffix-9 run that ends at RES_D9 = 0x02 before RES_F9 starts again
     * at 0x00.
     */
    public static final int RES_B0 = 0x01;
    public static final int RES_B1 = 0x18;
    public static final int RES_B2 = 0x12;
    public static final int RES_B4 = 0x14;
    public static final int RES_B5 = 0x01;
    public static final int RES_B6 = 0x0B;
    public static final int RES_B7 = 0x01;
    public static final int RES_B9 = 0x00;
    public static final int RES_Ba = 0x04;
    public static final int RES_Bb = 0x38;
    public static final int RES_C0 = 0x02;
    public static final int RES_C1 = 0x19;
    public static final int RES_C2 = 0x13;
    public static final int RES_C4 = 0x15;
    public static final int RES_C5 = 0x02;
    public static final int RES_C6 = 0x0C;
    /**
     * RES_C8 = 0x02 through RES_G8 = 0x06 rise by one per letter, yet RES_A8 is 0x0A. Letter order
     * alone does not fix a value within a suffix.
     */
    public static final int RES_C8 = 0x02;
    public static final int RES_C9 = 0x01;
    public static final int RES_Ca = 0x05;
    public static final int RES_Cb = 0x39;
    public static final int RES_D0 = 0x03;
    public static final int RES_D1 = 0x1A;
    public static final int RES_D2 = 0x14;
    /**
     * RES_D3, RES_E3 and RES_F3 count 0x00 to 0x02. The suffix-3 values pick up again at RES_M3 =
     * 0x03 after the gap in letters instead of starting over at 0x00.
     */
    public static final int RES_D3 = 0x00;
    public static final int RES_D5 = 0x03;
    public static final int RES_D6 = 0x0D;
    public static final int RES_D8 = 0x03;
    public static final int RES_D9 = 0x02;
    public static final int RES_Da = 0x06;
    public static final int RES_Db = 0x3A;
    public static final int RES_E0 = 0x04;
    public static final int RES_E1 = 0x1B;
    public static final int RES_E2 = 0x15;
    public static final int RES_E3 = 0x01;
    public static final int RES_E4 = 0x00;
    public static final int RES_E8 = 0x04;
    public static final int RES_Ea = 0x07;
    public static final int RES_Eb = 0x3B;
    public static final int RES_F0 = 0x05;
    public static final int RES_F1 = 0x1C;
    public static final int RES_F2 = 0x16;
    public static final int RES_F3 = 0x02;
    public static final int RES_F4 = 0x01;
    /**
     * RES_F5, RES_F6, RES_F7 and RES_F9 are all 0x00. Because the compiler copies each of these
     * numbers into the classes that use it, editing a literal here reaches a caller only when that
     * caller is recompiled; a class built earlier keeps the old number.
     */
    public static final int RES_F5 = 0x00;
    public static final int RES_F6 = 0x00;
    public static final int RES_F7 = 0x00;
    public static final int RES_F8 = 0x05;
    public static final int RES_F9 = 0x00;
    public static final int RES_Fa = 0x08;
    public static final int RES_Fb = 0x3E;
    /**
     * The single-letter names RES_G to RES_Z count 0x00 to 0x13, one per letter, twenty names in
     * all. A value such as 0x05 is held by RES_L here and also by many suffixed names.
     */
    public static final int RES_G = 0x00;
    public static final int RES_G0 = 0x06;
    public static final int RES_G1 = 0x1D;
    public static final int RES_G2 = 0x17;
    public static final int RES_G4 = 0x02;
    public static final int RES_G5 = 0x01;
    public static final int RES_G6 = 0x01;
    public static final int RES_G8 = 0x06;
    public static final int RES_G9 = 0x01;
    public static final int RES_Ga = 0x09;
    public static final int RES_Gb = 0x3F;
    public static final int RES_H = 0x01;
    public static final int RES_H0 = 0x07;
    public static final int RES_H1 = 0x1E;
    public static final int RES_H4 = 0x03;
    public static final int RES_H6 = 0x02;
    public static final int RES_H7 = 0x00;
    public static final int RES_H9 = 0x02;
    public static final int RES_Ha = 0x0A;
    /**
     * Any of these values used as an array index must be below that array's length. RES_Hb = 0x40
     * (64), for example, needs at least 65 elements, and any index into ARR_d or ARR_z throws
     * ArrayIndexOutOfBoundsException because both have length 0.
     */
    public static final int RES_Hb = 0x40;
    public static final int RES_I = 0x02;
    public static final int RES_I0 = 0x08;
    public static final int RES_I1 = 0x1F;
    /**
     * RES_I2 and RES_J2 start again at 0x00 and 0x01 right after the suffix-2 run ends at RES_G2 =
     * 0x17, and RES_W2 starts again at 0x00 later. The same value can therefore appear up to
     * several times within one suffix.
     */
    public static final int RES_I2 = 0x00;
    public static final int RES_I5 = 0x00;
    public static final int RES_I6 = 0x03;
    public static final int RES_I8 = 0x00;
    public static final int RES_I9 = 0x03;
    public static final int RES_Ia = 0x0B;
    public static final int RES_Ib = 0x41;
    public static final int RES_J = 0x03;
    public static final int RES_J0 = 0x09;
    public static final int RES_J1 = 0x20;
    public static final int RES_J2 = 0x01;
    public static final int RES_J4 = 0x01;
    public static final int RES_J5 = 0x01;
    public static final int RES_J6 = 0x04;
    public static final int RES_J7 = 0x00;
    public static final int RES_J8 = 0x02;
    public static final int RES_J9 = 0x04;
    public static final int RES_Ja = 0x0C;
    public static final int RES_Jb = 0x42;
    public static final int RES_K = 0x04;
    public static final int RES_K0 = 0x0A;
    public static final int RES_K1 = 0x21;
    public static final int RES_K4 = 0x02;
    /**
     * RES_J7 = 0x00 through RES_U7 = 0x0B rise by one per letter, and RES_K7 = 0x01 here is the
     * second step. Later, RES_X7 = 0x03 and RES_Z7 = 0x07 do not follow on from RES_W7 = 0x00, so
     * the next value in a sequence cannot be inferred from its neighbours.
     */
    public static final int RES_K7 = 0x01;
    public static final int RES_K8 = 0x03;
    public static final int RES_K9 = 0x05;
    public static final int RES_Ka = 0x0D;
    public static final int RES_Kb = 0x43;
    public static final int RES_L = 0x05;
    public static final int RES_L0 = 0x0B;
    public static final int RES_L1 = 0x22;
    public static final int RES_L4 = 0x03;
    public static final int RES_L6 = 0x00;
    public static final int RES_L7 = 0x02;
    public static final int RES_L8 = 0x04;
    public static final int RES_L9 = 0x06;
    public static final int RES_La = 0x0E;
    public static final int RES_Lb = 0x44;
    public static final int RES_M = 0x06;
    public static final int RES_M0 = 0x0C;
    public static final int RES_M1 = 0x23;
    public static final int RES_M3 = 0x03;
    public static final int RES_M4 = 0x04;
    public static final int RES_M5 = 0x00;
    public static final int RES_M6 = 0x01;
    public static final int RES_M7 = 0x03;
    public static final int RES_M8 = 0x05;
    public static final int RES_M9 = 0x07;
    public static final int RES_Ma = 0x0F;
    public static final int RES_Mb = 0x45;
    public static final int RES_N = 0x07;
    public static final int RES_N0 = 0x0D;
    public static final int RES_N1 = 0x24;
    public static final int RES_N3 = 0x04;
    public static final int RES_N4 = 0x06;
    public static final int RES_N5 = 0x01;
    public static final int RES_N6 = 0x02;
    public static final int RES_N7 = 0x04;
    public static final int RES_N8 = 0x06;
    public static final int RES_N9 = 0x08;
    public static final int RES_Na = 0x10;
    public static final int RES_Nb = 0x46;
    public static final int RES_O = 0x08;
    public static final int RES_O0 = 0x0E;
    public static final int RES_O1 = 0x25;
    public static final int RES_O3 = 0x05;
    public static final int RES_O4 = 0x07;
    public static final int RES_O5 = 0x02;
    public static final int RES_O6 = 0x03;
    public static final int RES_O7 = 0x05;
    public static final int RES_O8 = 0x07;
    public static final int RES_O9 = 0x09;
    public static final int RES_Oa = 0x11;
    public static final int RES_Ob = 0x47;
    public static final int RES_P = 0x09;
    public static final int RES_P0 = 0x0F;
    /**
     * RES_P1 = 0x27 follows RES_O1 = 0x25, so no suffix-1 name holds 0x26. RES_jb holds 0x26, but
     * it belongs to the suffix-b run.
     */
    public static final int RES_P1 = 0x27;
    public static final int RES_P4 = 0x08;
    public static final int RES_P6 = 0x04;
    public static final int RES_P7 = 0x06;
    public static final int RES_P8 = 0x08;
    public static final int RES_P9 = 0x0A;
    public static final int RES_Pa = 0x12;
    public static final int RES_Q = 0x0A;
    public static final int RES_Q0 = 0x10;
    public static final int RES_Q1 = 0x28;
    public static final int RES_Q4 = 0x09;
    public static final int RES_Q5 = 0x00;
    public static final int RES_Q6 = 0x05;
    public static final int RES_Q7 = 0x07;
    public static final int RES_Q8 = 0x09;
    public static final int RES_Q9 = 0x0B;
    public static final int RES_Qa = 0x13;
    /**
     * RES_Qb, RES_Rb and RES_Sb (0x00 to 0x02) and RES_Vb through RES_Zb (0x00 to 0x04) start the
     * suffix-b count again. A value of 0x01 may therefore equally match RES_Rb or RES_Wb.
     */
    public static final int RES_Qb = 0x00;
    public static final int RES_R = 0x0B;
    public static final int RES_R0 = 0x11;
    public static final int RES_R1 = 0x29;
    public static final int RES_R5 = 0x01;
    public static final int RES_R6 = 0x06;
    public static final int RES_R7 = 0x08;
    public static final int RES_R8 = 0x0A;
    public static final int RES_R9 = 0x0C;
    public static final int RES_Ra = 0x14;
    public static final int RES_Rb = 0x01;
    public static final int RES_S = 0x0C;
    public static final int RES_S0 = 0x12;
    public static final int RES_S4 = 0x00;
    public static final int RES_S5 = 0x02;
    public static final int RES_S6 = 0x07;
    public static final int RES_S7 = 0x09;
    public static final int RES_S8 = 0x0B;
    public static final int RES_S9 = 0x0D;
    public static final int RES_Sa = 0x15;
    public static final int RES_Sb = 0x02;
    public static final int RES_T = 0x0D;
    public static final int RES_T0 = 0x13;
    /**
     * RES_T1 = 0x00 begins a second suffix-1 run that reaches RES_Z1 = 0x06. It repeats exactly
     * the values of RES_d1 through RES_j1 in the other run.
     */
    public static final int RES_T1 = 0x00;
    public static final int RES_T4 = 0x01;
    public static final int RES_T6 = 0x08;
    public static final int RES_T7 = 0x0A;
    public static final int RES_T8 = 0x0C;
    public static final int RES_T9 = 0x0E;
    public static final int RES_Ta = 0x16;
    public static final int RES_U = 0x0E;
    public static final int RES_U0 = 0x14;
    public static final int RES_U1 = 0x01;
    public static final int RES_U4 = 0x02;
    public static final int RES_U6 = 0x09;
    public static final int RES_U7 = 0x0B;
    public static final int RES_U8 = 0x0D;
    public static final int RES_U9 = 0x0F;
    public static final int RES_Ua = 0x17;
    public static final int RES_V = 0x0F;
    public static final int RES_V0 = 0x15;
    public static final int RES_V1 = 0x02;
    public static final int RES_V4 = 0x03;
    public static final int RES_V5 = 0x00;
    public static final int RES_V6 = 0x0A;
    public static final int RES_V8 = 0x0E;
    public static final int RES_V9 = 0x10;
    public static final int RES_Va = 0x18;
    public static final int RES_Vb = 0x00;
    public static final int RES_W = 0x10;
    /**
     * RES_W0 = 0x17 follows RES_V0 = 0x15, so no name in the A-to-W suffix-0 run holds 0x16.
     * RES_a0 and RES_b0 then reuse 0x14 and 0x15.
     */
    public static final int RES_W0 = 0x17;
    public static final int RES_W1 = 0x03;
    public static final int RES_W2 = 0x00;
    public static final int RES_W4 = 0x04;
    public static final int RES_W5 = 0x01;
    public static final int RES_W6 = 0x0B;
    public static final int RES_W7 = 0x00;
    public static final int RES_W8 = 0x0F;
    public static final int RES_W9 = 0x11;
    public static final int RES_Wa = 0x19;
    public static final int RES_Wb = 0x01;
    public static final int RES_X = 0x11;
    public static final int RES_X1 = 0x04;
    public static final int RES_X2 = 0x02;
    public static final int RES_X4 = 0x05;
    public static final int RES_X5 = 0x02;
    public static final int RES_X6 = 0x0C;
    public static final int RES_X7 = 0x03;
    public static final int RES_X8 = 0x10;
    public static final int RES_X9 = 0x12;
    public static final int RES_Xa = 0x1A;
    public static final int RES_Xb = 0x02;
    public static final int RES_Y = 0x12;
    public static final int RES_Y1 = 0x05;
    public static final int RES_Y2 = 0x03;
    public static final int RES_Y4 = 0x06;
    public static final int RES_Y5 = 0x03;
    public static final int RES_Y6 = 0x0D;
    public static final int RES_Y7 = 0x04;
    public static final int RES_Y8 = 0x11;
    public static final int RES_Y9 = 0x13;
    public static final int RES_Ya = 0x1B;
    public static final int RES_Yb = 0x03;
    public static final int RES_Z = 0x13;
    public static final int RES_Z1 = 0x06;
    public static final int RES_Z2 = 0x04;
    public static final int RES_Z4 = 0x07;
    public static final int RES_Z5 = 0x04;
    public static final int RES_Z6 = 0x0E;
    public static final int RES_Z7 = 0x07;
    public static final int RES_Z8 = 0x12;
    public static final int RES_Z9 = 0x14;
    public static final int RES_Za = 0x1C;
    public static final int RES_Zb = 0x04;
    public static final int RES_a0 = 0x14;
    public static final int RES_a1 = 0x03;
    public static final int RES_a3 = 0x05;
    public static final int RES_a5 = 0x08;
    /**
     * RES_a7 = 0x0F starts a lowercase suffix-7 run that rises by one to RES_m7 = 0x1B, then jumps
     * to RES_n7 = 0x1E and goes on to RES_r7 = 0x22. No suffix-7 name holds 0x1C or 0x1D.
     */
    public static final int RES_a7 = 0x0F;
    public static final int RES_a8 = 0x08;
    public static final int RES_a9 = 0x13;
    /**
     * RES_aa = 0x15 through RES_fa = 0x1A repeat the values held by RES_Sa through RES_Xa, so the
     * suffix-a names cover 0x15 to 0x1A twice.
     */
    public static final int RES_aa = 0x15;
    public static final int RES_ab = 0x1D;
    public static final int RES_ac = 0x05;
    public static final int RES_b0 = 0x15;
    public static final int RES_b3 = 0x06;
    public static final int RES_b5 = 0x09;
    public static final int RES_b7 = 0x10;
    public static final int RES_b8 = 0x09;
    public static final int RES_b9 = 0x14;
    public static final int RES_ba = 0x16;
    public static final int RES_bb = 0x1E;
    public static final int RES_bc = 0x06;
    public static final int RES_c2 = 0x00;
    public static final int RES_c4 = 0x00;
    public static final int RES_c7 = 0x11;
    public static final int RES_c8 = 0x0E;
    public static final int RES_c9 = 0x15;
    public static final int RES_ca = 0x17;
    public static final int RES_cb = 0x1F;
    public static final int RES_cc = 0x07;
    public static final int RES_d1 = 0x00;
    public static final int RES_d2 = 0x01;
    public static final int RES_d3 = 0x00;
    public static final int RES_d4 = 0x01;
    public static final int RES_d5 = 0x00;
    public static final int RES_d7 = 0x12;
    public static final int RES_d8 = 0x0F;
    public static final int RES_d9 = 0x16;
    public static final int RES_da = 0x18;
    public static final int RES_db = 0x20;
    /**
     * RES_e0 = 0x00 through RES_u0 = 0x10 rise by one per letter, and RES_w0 starts again at 0x00.
     * This run overlaps the one that starts at RES_A0, so 0x05 belongs to both RES_j0 and RES_F0.
     */
    public static final int RES_e0 = 0x00;
    public static final int RES_e1 = 0x01;
    public static final int RES_e3 = 0x01;
    public static final int RES_e4 = 0x02;
    public static final int RES_e5 = 0x01;
    public static final int RES_e7 = 0x13;
    public static final int RES_e8 = 0x16;
    public static final int RES_e9 = 0x17;
    public static final int RES_ea = 0x19;
    public static final int RES_eb = 0x21;
    public static final int RES_f0 = 0x01;
    public static final int RES_f1 = 0x02;
    public static final int RES_f2 = 0x00;
    public static final int RES_f4 = 0x03;
    public static final int RES_f5 = 0x02;
    public static final int RES_f7 = 0x14;
    public static final int RES_f8 = 0x19;
    public static final int RES_f9 = 0x18;
    public static final int RES_fa = 0x1A;
    public static final int RES_fb = 0x22;
    public static final int RES_g0 = 0x02;
    public static final int RES_g1 = 0x03;
    public static final int RES_g2 = 0x01;
    public static final int RES_g3 = 0x00;
    public static final int RES_g4 = 0x04;
    public static final int RES_g5 = 0x03;
    public static final int RES_g7 = 0x15;
    public static final int RES_gb = 0x23;
    public static final int RES_h0 = 0x03;
    public static final int RES_h1 = 0x04;
    public static final int RES_h2 = 0x02;
    public static final int RES_h3 = 0x01;
    public static final int RES_h4 = 0x05;
    public static final int RES_h5 = 0x04;
    public static final int RES_h7 = 0x16;
    /**
     * RES_h8 = 0x00 to RES_q8 = 0x09 rise by one. RES_s8 starts again at 0x00 and reaches RES_y8 =
     * 0x06, and RES_z8 then jumps to 0x09.
     */
    public static final int RES_h8 = 0x00;
    public static final int RES_ha = 0x00;
    public static final int RES_hb = 0x24;
    public static final int RES_i0 = 0x04;
    public static final int RES_i1 = 0x05;
    public static final int RES_i3 = 0x02;
    public static final int RES_i5 = 0x05;
    public static final int RES_i7 = 0x17;
    public static final int RES_i8 = 0x01;
    /**
     * RES_i9 = 0x00 through RES_r9 = 0x09 count up, and RES_z9 is 0x00 again. The uppercase run
     * from RES_F9 = 0x00 reaches RES_Z9 = 0x14, and RES_a9 to RES_f9 hold 0x13 to 0x18, so 0x13
     * and 0x14 appear twice.
     */
    public static final int RES_i9 = 0x00;
    public static final int RES_ia = 0x01;
    public static final int RES_ib = 0x25;
    public static final int RES_j0 = 0x05;
    public static final int RES_j1 = 0x06;
    public static final int RES_j2 = 0x00;
    public static final int RES_j3 = 0x03;
    public static final int RES_j4 = 0x00;
    public static final int RES_j5 = 0x06;
    public static final int RES_j7 = 0x18;
    public static final int RES_j8 = 0x02;
    public static final int RES_j9 = 0x01;
    public static final int RES_ja = 0x02;
    public static final int RES_jb = 0x26;
    public static final int RES_k0 = 0x06;
    public static final int RES_k1 = 0x07;
    public static final int RES_k2 = 0x01;
    public static final int RES_k3 = 0x04;
    public static final int RES_k4 = 0x01;
    public static final int RES_k5 = 0x07;
    public static final int RES_k6 = 0x00;
    public static final int RES_k7 = 0x19;
    public static final int RES_k8 = 0x03;
    public static final int RES_k9 = 0x02;
    public static final int RES_ka = 0x03;
    public static final int RES_kb = 0x27;
    public static final int RES_l = 0x00;
    public static final int RES_l0 = 0x07;
    public static final int RES_l1 = 0x08;
    public static final int RES_l2 = 0x02;
    public static final int RES_l3 = 0x05;
    public static final int RES_l4 = 0x02;
    /**
     * The suffix-5 count from RES_d5 to RES_k5 is 0x00 to 0x07. RES_l5 = 0x0B and RES_m5 = 0x0C
     * skip 0x08 to 0x0A, and RES_o5 starts again at 0x00.
     */
    public static final int RES_l5 = 0x0B;
    public static final int RES_l6 = 0x01;
    public static final int RES_l7 = 0x1A;
    public static final int RES_l8 = 0x04;
    public static final int RES_l9 = 0x03;
    public static final int RES_la = 0x04;
    public static final int RES_lb = 0x28;
    public static final int RES_m = 0x01;
    public static final int RES_m0 = 0x08;
    public static final int RES_m1 = 0x09;
    public static final int RES_m2 = 0x03;
    public static final int RES_m3 = 0x06;
    public static final int RES_m4 = 0x03;
    public static final int RES_m5 = 0x0C;
    public static final int RES_m6 = 0x02;
    public static final int RES_m7 = 0x1B;
    public static final int RES_m8 = 0x05;
    public static final int RES_m9 = 0x04;
    public static final int RES_ma = 0x05;
    public static final int RES_mb = 0x29;
    public static final int RES_n = 0x02;
    public static final int RES_n0 = 0x09;
    public static final int RES_n1 = 0x0A;
    public static final int RES_n2 = 0x04;
    public static final int RES_n3 = 0x07;
    public static final int RES_n4 = 0x04;
    public static final int RES_n6 = 0x03;
    public static final int RES_n7 = 0x1E;
    public static final int RES_n8 = 0x06;
    public static final int RES_n9 = 0x05;
    public static final int RES_na = 0x06;
    public static final int RES_nb = 0x2A;
    public static final int RES_o = 0x03;
    public static final int RES_o0 = 0x0A;
    public static final int RES_o1 = 0x0B;
    public static final int RES_o2 = 0x05;
    public static final int RES_o3 = 0x08;
    public static final int RES_o4 = 0x05;
    public static final int RES_o5 = 0x00;
    public static final int RES_o6 = 0x04;
    public static final int RES_o7 = 0x1F;
    public static final int RES_o8 = 0x07;
    public static final int RES_o9 = 0x06;
    public static final int RES_oa = 0x07;
    public static final int RES_ob = 0x2B;
    public static final int RES_p = 0x04;
    public static final int RES_p0 = 0x0B;
    public static final int RES_p1 = 0x0C;
    public static final int RES_p2 = 0x06;
    public static final int RES_p3 = 0x09;
    public static final int RES_p4 = 0x06;
    public static final int RES_p5 = 0x01;
    public static final int RES_p7 = 0x20;
    public static final int RES_p8 = 0x08;
    public static final int RES_p9 = 0x07;
    public static final int RES_pa = 0x08;
    public static final int RES_pb = 0x2C;
    public static final int RES_q = 0x05;
    public static final int RES_q0 = 0x0C;
    public static final int RES_q1 = 0x0D;
    public static final int RES_q2 = 0x07;
    public static final int RES_q3 = 0x0A;
    public static final int RES_q4 = 0x07;
    public static final int RES_q5 = 0x02;
    public static final int RES_q6 = 0x00;
    public static final int RES_q7 = 0x21;
    public static final int RES_q8 = 0x09;
    public static final int RES_q9 = 0x08;
    public static final int RES_qa = 0x09;
    public static final int RES_qb = 0x2D;
    public static final int RES_r = 0x06;
    public static final int RES_r0 = 0x0D;
    public static final int RES_r1 = 0x0E;
    public static final int RES_r2 = 0x08;
    public static final int RES_r3 = 0x0B;
    public static final int RES_r4 = 0x08;
    public static final int RES_r5 = 0x03;
    public static final int RES_r6 = 0x01;
    public static final int RES_r7 = 0x22;
    public static final int RES_r9 = 0x09;
    public static final int RES_ra = 0x0A;
    public static final int RES_rb = 0x2E;
    public static final int RES_s = 0x07;
    public static final int RES_s0 = 0x0E;
    public static final int RES_s1 = 0x0F;
    public static final int RES_s2 = 0x09;
    public static final int RES_s3 = 0x0C;
    public static final int RES_s4 = 0x09;
    public static final int RES_s5 = 0x04;
    public static final int RES_s6 = 0x02;
    public static final int RES_s8 = 0x00;
    /**
     * RES_ha = 0x00 through RES_ra = 0x0A climb by one. RES_sa = 0x0C and RES_ta = 0x0E each skip
     * a value, and RES_va starts again at 0x00.
     */
    public static final int RES_sa = 0x0C;
    public static final int RES_sb = 0x2F;
    public static final int RES_t = 0x08;
    public static final int RES_t0 = 0x0F;
    public static final int RES_t1 = 0x10;
    public static final int RES_t2 = 0x0A;
    /**
     * RES_t3 = 0x0F jumps up from RES_s3 = 0x0C, passing over 0x0D and 0x0E, and RES_u3 = 0x10
     * follows. The suffix-3 count then starts again at RES_w3 = 0x00.
     */
    public static final int RES_t3 = 0x0F;
    public static final int RES_t4 = 0x0A;
    public static final int RES_t5 = 0x06;
    public static final int RES_t6 = 0x03;
    public static final int RES_t8 = 0x01;
    public static final int RES_ta = 0x0E;
    public static final int RES_tb = 0x30;
    public static final int RES_u0 = 0x10;
    public static final int RES_u1 = 0x11;
    public static final int RES_u2 = 0x0B;
    public static final int RES_u3 = 0x10;
    public static final int RES_u4 = 0x0B;
    public static final int RES_u5 = 0x07;
    public static final int RES_u6 = 0x04;
    public static final int RES_u8 = 0x02;
    public static final int RES_ub = 0x31;
    public static final int RES_v1 = 0x12;
    public static final int RES_v2 = 0x0C;
    public static final int RES_v4 = 0x0C;
    public static final int RES_v5 = 0x08;
    public static final int RES_v6 = 0x05;
    public static final int RES_v8 = 0x03;
    public static final int RES_va = 0x00;
    public static final int RES_vb = 0x32;
    /**
     * RES_w, RES_x and RES_y hold 0x00 to 0x02, just as RES_l, RES_m, RES_n and RES_G, RES_H,
     * RES_I do. These three single-letter counts share the same low values.
     */
    public static final int RES_w = 0x00;
    public static final int RES_w0 = 0x00;
    public static final int RES_w1 = 0x13;
    public static final int RES_w2 = 0x0D;
    public static final int RES_w3 = 0x00;
    public static final int RES_w4 = 0x0D;
    public static final int RES_w5 = 0x09;
    public static final int RES_w6 = 0x06;
    public static final int RES_w8 = 0x04;
    public static final int RES_wb = 0x33;
    public static final int RES_x = 0x01;
    public static final int RES_x0 = 0x01;
    public static final int RES_x1 = 0x14;
    public static final int RES_x2 = 0x0E;
    public static final int RES_x4 = 0x0E;
    public static final int RES_x5 = 0x0A;
    public static final int RES_x6 = 0x07;
    public static final int RES_x8 = 0x05;
    public static final int RES_xa = 0x00;
    public static final int RES_xb = 0x34;
    public static final int RES_y = 0x02;
    public static final int RES_y0 = 0x02;
    public static final int RES_y1 = 0x15;
    public static final int RES_y2 = 0x0F;
    public static final int RES_y3 = 0x00;
    public static final int RES_y4 = 0x0F;
    public static final int RES_y6 = 0x08;
    public static final int RES_y7 = 0x00;
    public static final int RES_y8 = 0x06;
    public static final int RES_ya = 0x01;
    public static final int RES_yb = 0x35;
    public static final int RES_z1 = 0x16;
    public static final int RES_z2 = 0x10;
    public static final int RES_z3 = 0x01;
    public static final int RES_z4 = 0x10;
    public static final int RES_z6 = 0x09;
    public static final int RES_z8 = 0x09;
    public static final int RES_z9 = 0x00;
    public static final int RES_za = 0x02;
    public static final int RES_zb = 0x36;

    /**
     * Unlike the int constants, these arrays are not compile-time constants. Each one is created
     * during class initialization and read through this class, so a caller sees new contents once
     * this class is rebuilt. final fixes only the reference; the elements stay writable, and a
     * write is seen by every reader of that array. ARR_a holds 29 values in strictly ascending
     * order, as does every non-empty array here.
     */
    public static final int[] ARR_a = { 2130903108, 2130903115, 2130903116, 2130903360, 2130903361, 2130903362, 2130903363, 2130903364, 2130903365, 2130903404, 2130903426, 2130903427, 2130903458, 2130903592, 2130903600, 2130903606, 2130903607, 2130903611, 2130903628, 2130903650, 2130903775, 2130903932, 2130903983, 2130903990, 2130903991, 2130904181, 2130904185, 2130904319, 2130904333 };
    /**
     * ARR_b and ARR_c hold one value each. ARR_b's 16842931 also opens ARR_R2, ARR_W3 and ARR_K6,
     * and ARR_c's 16843071 opens ARR_Z0.
     */
    public static final int[] ARR_b = { 16842931 };
    public static final int[] ARR_c = { 16843071 };
    /**
     * ARR_d and ARR_z are both empty but are separate objects. ARR_d == ARR_z is false while
     * Arrays.equals reports them equal, and a loop over either runs zero times.
     */
    public static final int[] ARR_d = { };
    /**
     * ARR_e has six values. Five of them (2130903108, 2130903115, 2130903592, 2130904185,
     * 2130904333) also occur in ARR_a, but 2130903265 does not.
     */
    public static final int[] ARR_e = { 2130903108, 2130903115, 2130903265, 2130903592, 2130904185, 2130904333 };
    public static final int[] ARR_f = { 2130903485, 2130903634 };
    public static final int[] ARR_g = { 16842994, 2130903182, 2130903185, 2130903764, 2130903765, 2130903928, 2130904057, 2130904065 };
    /**
     * ARR_h and ARR_u9 hold the same six values in the same order, but they are distinct arrays.
     * Writing to an element of one leaves the other unchanged, and a reference comparison between
     * them is false.
     */
    public static final int[] ARR_h = { 16843036, 16843156, 16843157, 16843158, 16843532, 16843533 };
    /**
     * ARR_i, ARR_j and ARR_v9 all contain 16843161. It is the second of ARR_i's two values, the
     * first of ARR_j's four and the only value of ARR_v9.
     */
    public static final int[] ARR_i = { 16842960, 16843161 };
    public static final int[] ARR_j = { 16843161, 16843849, 16843850, 16843851 };
    /**
     * In each array, values below 17,000,000 come before values above 2,130,000,000. ARR_k shows
     * this with three small values followed by six large ones, simply as a result of ascending
     * order, and every value fits in a positive int.
     */
    public static final int[] ARR_k = { 16842964, 16843919, 16844096, 2130903458, 2130903486, 2130903753, 2130903754, 2130903755, 2130904171 };
    /**
     * ARR_u holds two adjacent pairs, 2130904162 and 163, then 167 and 168. Neighbouring positions
     * therefore need not hold neighbouring values.
     */
    public static final int[] ARR_u = { 2130904162, 2130904163, 2130904167, 2130904168 };
    public static final int[] ARR_v = { 2130903747, 2130903748, 2130903749 };
    public static final int[] ARR_z = { };
    /**
     * ARR_A and ARR_B each open with one small value followed by three large ones. ARR_B's first
     * value, 16843074, is also the third value of ARR_x9.
     */
    public static final int[] ARR_A = { 16843033, 2130904083, 2130904316, 2130904317 };
    public static final int[] ARR_B = { 16843074, 2130904310, 2130904311, 2130904312 };
    /**
     * All seven values in ARR_C are below 17,000,000. Its first value, 16842804, also opens
     * several other arrays, such as ARR_D, ARR_c1, ARR_Pb and ARR_Ub.
     */
    public static final int[] ARR_C = { 16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667 };
    /**
     * ARR_D has 22 values and ends with the same four (2130903570, 2130903579, 2130904228,
     * 2130904283) that end ARR_ga. A change to that tail in one array is not reflected in the
     * other.
     */
    public static final int[] ARR_D = { 16842804, 2130903102, 2130903103, 2130903104, 2130903105, 2130903106, 2130903439, 2130903440, 2130903441, 2130903442, 2130903444, 2130903445, 2130903446, 2130903447, 2130903462, 2130903534, 2130903570, 2130903579, 2130903676, 2130903757, 2130904228, 2130904283 };
    /**
     * ARR_E is one of the longest arrays and has long stretches of consecutive values, such as
     * 2130903042 through 2130903054. Its two leading values are the only ones below 17,000,000.
     */
    public static final int[] ARR_E = { 16842839, 16842926, 2130903042, 2130903043, 2130903044, 2130903045, 2130903046, 2130903047, 2130903048, 2130903049, 2130903050, 2130903051, 2130903052, 2130903053, 2130903054, 2130903056, 2130903057, 2130903058, 2130903059, 2130903060, 2130903061, 2130903062, 2130903063, 2130903064, 2130903065, 2130903066, 2130903067, 2130903068, 2130903069, 2130903070, 2130903071, 2130903072, 2130903073, 2130903074, 2130903078, 2130903080, 2130903081, 2130903082, 2130903083, 2130903100, 2130903155, 2130903174, 2130903175, 2130903176, 2130903177, 2130903178, 2130903186, 2130903187, 2130903213, 2130903224, 2130903289, 2130903290, 2130903291, 2130903293, 2130903294, 2130903295, 2130903296, 2130903321, 2130903323, 2130903344, 2130903375, 2130903423, 2130903424, 2130903425, 2130903429, 2130903434, 2130903451, 2130903452, 2130903455, 2130903456, 2130903457, 2130903606, 2130903622, 2130903760, 2130903761, 2130903762, 2130903763, 2130903766, 2130903767, 2130903768, 2130903769, 2130903770, 2130903771, 2130903772, 2130903773, 2130903774, 2130903958, 2130903959, 2130903960, 2130903982, 2130903984, 2130903998, 2130904000, 2130904001, 2130904002, 2130904026, 2130904027, 2130904028, 2130904029, 2130904075, 2130904076, 2130904193, 2130904251, 2130904253, 2130904254, 2130904255, 2130904257, 2130904258, 2130904259, 2130904260, 2130904271, 2130904272, 2130904336, 2130904337, 2130904339, 2130904340, 2130904377, 2130904391, 2130904392, 2130904393, 2130904394, 2130904395, 2130904396, 2130904397, 2130904398, 2130904399, 2130904400 };
    public static final int[] ARR_F = { 2130903109, 2130903119, 2130903120, 2130903121, 2130903122, 2130903123, 2130903125, 2130903126, 2130903127, 2130903128, 2130903129, 2130903130, 2130903131, 2130903132, 2130903133, 2130903608, 2130903609, 2130903851, 2130903938, 2130903940, 2130904375, 2130904376 };
    public static final int[] ARR_c0 = { 16843065, 2130903597, 2130903629, 2130903869, 2130904050, 2130904052, 2130904348, 2130904351, 2130904356 };
    /**
     * ARR_d0 has 17 values, including the consecutive run 2130903504 to 2130903510 at positions 3
     * to 9, counting from 0.
     */
    public static final int[] ARR_d0 = { 2130903079, 2130903117, 2130903458, 2130903504, 2130903505, 2130903506, 2130903507, 2130903508, 2130903509, 2130903510, 2130903601, 2130903860, 2130903931, 2130903951, 2130903953, 2130903954, 2130904012 };
    public static final int[] ARR_v0 = { 16843072, 2130903350, 2130903644 };
    /**
     * ARR_z0's first five values equal ARR_B8's first five. Its seven values from 2130903800 to
     * 2130903957 make up all of ARR_L3, so the three arrays overlap even though each is written
     * out in full.
     */
    public static final int[] ARR_z0 = { 16843039, 16843040, 16843840, 2130903117, 2130903140, 2130903141, 2130903142, 2130903143, 2130903144, 2130903146, 2130903147, 2130903148, 2130903149, 2130903586, 2130903800, 2130903801, 2130903802, 2130903951, 2130903953, 2130903954, 2130903957, 2130904033, 2130904041, 2130904049 };
    public static final int[] ARR_X0 = { 2130903084 };
    public static final int[] ARR_Y0 = { 2130903997, 2130904048 };
    /**
     * ARR_Z0 has 13 values. Its run 2130903366, 367, 369, 370, 372 lacks 2130903368 and
     * 2130903371, and ARR_r8 contains both of them.
     */
    public static final int[] ARR_Z0 = { 16843071, 16843072, 2130903190, 2130903191, 2130903192, 2130903194, 2130903195, 2130903196, 2130903366, 2130903367, 2130903369, 2130903370, 2130903372 };
    public static final int[] ARR_b1 = { 16843016, 2130903210, 2130903211, 2130903212 };
    /**
     * ARR_c1 has 42 values and, like several other arrays, holds 2130904033 and 2130904041 side by
     * side.
     */
    public static final int[] ARR_c1 = { 16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130903216, 2130903217, 2130903221, 2130903222, 2130903225, 2130903226, 2130903227, 2130903229, 2130903230, 2130903231, 2130903232, 2130903233, 2130903234, 2130903235, 2130903240, 2130903241, 2130903242, 2130903244, 2130903258, 2130903259, 2130903260, 2130903261, 2130903262, 2130903263, 2130903264, 2130903474, 2130903598, 2130903612, 2130903616, 2130904014, 2130904033, 2130904041, 2130904054, 2130904273, 2130904288 };
    public static final int[] ARR_S1 = { 2130903215, 2130903236, 2130903237, 2130903238, 2130904030, 2130904066, 2130904067 };
    public static final int[] ARR_a2 = { 2130903630, 2130903632, 2130903633 };
    public static final int[] ARR_b2 = { 2130903254, 2130903257 };
    public static final int[] ARR_e2 = { 2130903255, 2130903831, 2130904031 };
    /**
     * ARR_i2 has 24 values, all above 2,130,000,000, with one consecutive stretch from 2130903488
     * to 2130903495.
     */
    public static final int[] ARR_i2 = { 2130903280, 2130903281, 2130903282, 2130903373, 2130903488, 2130903489, 2130903490, 2130903491, 2130903492, 2130903493, 2130903494, 2130903495, 2130903503, 2130903581, 2130903854, 2130904020, 2130904022, 2130904172, 2130904319, 2130904321, 2130904322, 2130904329, 2130904332, 2130904335 };
    public static final int[] ARR_H2 = { 2130903685, 2130903686 };
    public static final int[] ARR_K2 = { 16843173, 16843551, 16844359, 2130903085, 2130903672 };
    public static final int[] ARR_L2 = { 16843015, 2130903179, 2130903188, 2130903189 };
    /**
     * ARR_M2, ARR_N2, ARR_P2 and ARR_U3 share a long stretch near 2130903687 to 2130903752, but
     * they are not identical. For example, ARR_M2 contains 2130903705 and 2130903728, and ARR_P2
     * has neither.
     */
    public static final int[] ARR_M2 = { 16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130903088, 2130903091, 2130903135, 2130903136, 2130903137, 2130903209, 2130903355, 2130903356, 2130903438, 2130903550, 2130903551, 2130903552, 2130903553, 2130903554, 2130903555, 2130903556, 2130903557, 2130903558, 2130903559, 2130903560, 2130903561, 2130903562, 2130903564, 2130903565, 2130903566, 2130903567, 2130903568, 2130903588, 2130903687, 2130903688, 2130903689, 2130903690, 2130903691, 2130903692, 2130903693, 2130903694, 2130903695, 2130903696, 2130903697, 2130903698, 2130903699, 2130903700, 2130903701, 2130903702, 2130903703, 2130903704, 2130903705, 2130903706, 2130903707, 2130903708, 2130903709, 2130903710, 2130903711, 2130903712, 2130903713, 2130903714, 2130903715, 2130903716, 2130903717, 2130903718, 2130903719, 2130903720, 2130903721, 2130903722, 2130903723, 2130903724, 2130903725, 2130903726, 2130903727, 2130903728, 2130903729, 2130903730, 2130903731, 2130903732, 2130903734, 2130903735, 2130903736, 2130903737, 2130903738, 2130903739, 2130903740, 2130903741, 2130903742, 2130903745, 2130903752, 2130903920, 2130903921, 2130903966, 2130903975, 2130903980, 2130903992, 2130903993, 2130903994, 2130904359, 2130904361, 2130904363, 2130904382 };
    /**
     * ARR_N2 contains 2130903721, which ARR_U3 lacks, and 2130903746, which appears in none of
     * ARR_M2, ARR_P2 or ARR_U3.
     */
    public static final int[] ARR_N2 = { 16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16842996, 16842997, 16842998, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843699, 16843700, 16843701, 16843702, 16843840, 16844091, 16844092, 2130903135, 2130903136, 2130903137, 2130903209, 2130903247, 2130903248, 2130903249, 2130903250, 2130903251, 2130903352, 2130903355, 2130903356, 2130903550, 2130903551, 2130903552, 2130903553, 2130903554, 2130903555, 2130903556, 2130903557, 2130903558, 2130903559, 2130903560, 2130903561, 2130903562, 2130903564, 2130903565, 2130903566, 2130903567, 2130903568, 2130903588, 2130903679, 2130903687, 2130903688, 2130903689, 2130903690, 2130903691, 2130903692, 2130903693, 2130903694, 2130903695, 2130903696, 2130903697, 2130903698, 2130903699, 2130903700, 2130903701, 2130903702, 2130903703, 2130903704, 2130903705, 2130903706, 2130903707, 2130903708, 2130903709, 2130903710, 2130903711, 2130903712, 2130903713, 2130903714, 2130903715, 2130903716, 2130903717, 2130903718, 2130903719, 2130903720, 2130903721, 2130903722, 2130903723, 2130903724, 2130903725, 2130903726, 2130903727, 2130903728, 2130903729, 2130903730, 2130903731, 2130903732, 2130903734, 2130903735, 2130903736, 2130903737, 2130903738, 2130903739, 2130903740, 2130903741, 2130903742, 2130903745, 2130903746, 2130903752 };
    public static final int[] ARR_O2 = { 2130903358, 2130903979 };
    public static final int[] ARR_P2 = { 16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130903088, 2130903091, 2130903135, 2130903136, 2130903137, 2130903209, 2130903351, 2130903355, 2130903356, 2130903419, 2130903438, 2130903550, 2130903551, 2130903552, 2130903553, 2130903554, 2130903555, 2130903556, 2130903557, 2130903558, 2130903559, 2130903560, 2130903561, 2130903562, 2130903564, 2130903565, 2130903566, 2130903567, 2130903568, 2130903588, 2130903687, 2130903688, 2130903689, 2130903690, 2130903691, 2130903692, 2130903693, 2130903694, 2130903695, 2130903696, 2130903697, 2130903698, 2130903699, 2130903700, 2130903701, 2130903702, 2130903703, 2130903704, 2130903706, 2130903707, 2130903708, 2130903709, 2130903710, 2130903711, 2130903712, 2130903713, 2130903714, 2130903715, 2130903716, 2130903717, 2130903718, 2130903719, 2130903720, 2130903721, 2130903722, 2130903723, 2130903724, 2130903725, 2130903726, 2130903727, 2130903729, 2130903730, 2130903731, 2130903732, 2130903734, 2130903735, 2130903736, 2130903737, 2130903738, 2130903739, 2130903740, 2130903741, 2130903742, 2130903745, 2130903752, 2130903920, 2130903921, 2130903966, 2130903975, 2130903980, 2130903994, 2130904361, 2130904363 };
    public static final int[] ARR_Q2 = { 2130903671, 2130904170 };
    public static final int[] ARR_R2 = { 16842931, 2130903682, 2130903683, 2130903684, 2130903733, 2130903743, 2130903744 };
    /**
     * ARR_S2 has 11 values and goes from 2130903403 straight to 2130903405. The skipped value,
     * 2130903404, appears in ARR_a.
     */
    public static final int[] ARR_S2 = { 2130903098, 2130903398, 2130903399, 2130903400, 2130903401, 2130903402, 2130903403, 2130903405, 2130903406, 2130903407, 2130903862 };
    public static final int[] ARR_T2 = { 2130903096, 2130903097, 2130903134, 2130903288, 2130903443, 2130903585, 2130904074, 2130904295 };
    public static final int[] ARR_U2 = { 2130903458 };
    public static final int[] ARR_V2 = { 2130903279, 2130903458, 2130903496, 2130903497, 2130903598, 2130904054, 2130904058 };
    public static final int[] ARR_c3 = { 2130903138, 2130903139 };
    public static final int[] ARR_f3 = { 16842766, 2130903117, 2130903118, 2130903154, 2130903458, 2130903474, 2130903511, 2130903512, 2130903598, 2130903610, 2130903853, 2130903989, 2130904014, 2130904033, 2130904041, 2130904054, 2130904370 };
    /**
     * ARR_v3 holds only the first of ARR_c3's two values.
     */
    public static final int[] ARR_v3 = { 2130903138 };
    public static final int[] ARR_x3 = { 2130903661, 2130903758 };
    public static final int[] ARR_A3 = { 2130903571, 2130903572, 2130903573, 2130903574, 2130903575, 2130903576, 2130903577 };
    public static final int[] ARR_B3 = { 16844082, 16844083, 16844095, 16844143, 16844144, 2130903569, 2130903578, 2130903579, 2130903580, 2130904368 };
    public static final int[] ARR_C3 = { 16843017, 16843264, 2130903583 };
    public static final int[] ARR_G3 = { 16842755, 16842960, 16842961 };
    public static final int[] ARR_H3 = { 16842755, 16842961 };
    /**
     * ARR_I3 holds 12 values, all below 17,000,000.
     */
    public static final int[] ARR_I3 = { 16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051 };
    public static final int[] ARR_J3 = { 16843173, 16844052 };
    public static final int[] ARR_K3 = { 2130903087, 2130903150, 2130903173, 2130903374, 2130903395, 2130903623, 2130903624, 2130903625, 2130903626, 2130903949, 2130904016, 2130904017, 2130904018, 2130904384 };
    public static final int[] ARR_L3 = { 2130903800, 2130903801, 2130903802, 2130903951, 2130903953, 2130903954, 2130903957 };
    public static final int[] ARR_P3 = { 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130903397, 2130903584, 2130903920, 2130903922, 2130904359, 2130904361, 2130904363 };
    /**
     * ARR_Q3 and ARR_S3 each have 21 values and agree on their first 16. ARR_Q3 ends with
     * 2130904386 through 2130904390, and ARR_S3 ends with 2130904385 through 2130904389.
     */
    public static final int[] ARR_Q3 = { 16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130903397, 2130903584, 2130903920, 2130903922, 2130904361, 2130904363, 2130904386, 2130904387, 2130904388, 2130904389, 2130904390 };
    public static final int[] ARR_R3 = { 2130903397, 2130903438, 2130903584, 2130903669, 2130903922, 2130903966, 2130903968, 2130903969, 2130903970, 2130903971, 2130904068, 2130904361 };
    public static final int[] ARR_S3 = { 16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130903397, 2130903584, 2130903920, 2130903922, 2130904361, 2130904363, 2130904385, 2130904386, 2130904387, 2130904388, 2130904389 };
    public static final int[] ARR_T3 = { 2130903584, 2130903922, 2130903923, 2130903924, 2130903941, 2130903943, 2130903944, 2130904365, 2130904366, 2130904367, 2130904379, 2130904380, 2130904381 };
    public static final int[] ARR_U3 = { 16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701, 16843702, 2130903135, 2130903136, 2130903137, 2130903209, 2130903355, 2130903356, 2130903588, 2130903687, 2130903688, 2130903689, 2130903690, 2130903691, 2130903692, 2130903693, 2130903694, 2130903695, 2130903696, 2130903697, 2130903698, 2130903699, 2130903700, 2130903701, 2130903702, 2130903703, 2130903704, 2130903705, 2130903706, 2130903707, 2130903708, 2130903709, 2130903710, 2130903711, 2130903712, 2130903713, 2130903714, 2130903715, 2130903716, 2130903717, 2130903718, 2130903719, 2130903720, 2130903722, 2130903723, 2130903724, 2130903725, 2130903726, 2130903727, 2130903728, 2130903729, 2130903730, 2130903731, 2130903732, 2130903734, 2130903735, 2130903736, 2130903737, 2130903738, 2130903739, 2130903740, 2130903741, 2130903742, 2130903745, 2130903752, 2130903852, 2130903857, 2130903868, 2130903873 };
    public static final int[] ARR_V3 = { 16842927, 16842948, 16843046, 16843047, 16843048, 2130903427, 2130903432, 2130903858, 2130904053 };
    public static final int[] ARR_W3 = { 16842931, 16842996, 16842997, 16843137 };
    public static final int[] ARR_X3 = { 2130903627, 2130903631 };
    public static final int[] ARR_Y3 = { 16843436, 16843437 };
    /**
     * ARR_Z3, ARR_A3, ARR_a4 and ARR_d6 each hold a run of consecutive values with no gaps, of
     * lengths 4, 7, 6 and 6.
     */
    public static final int[] ARR_Z3 = { 2130903110, 2130903111, 2130903112, 2130903113 };
    public static final int[] ARR_a4 = { 2130903803, 2130903804, 2130903805, 2130903806, 2130903807, 2130903808 };
    public static final int[] ARR_b4 = { 16843296, 16843916, 2130904061, 2130904062, 2130904063, 2130904064 };
    /**
     * ARR_i4 has 22 values and includes 2130903383, which is the one value that ARR_g8 passes over
     * in its run from 2130903378 to 2130903388.
     */
    public static final int[] ARR_i4 = { 16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130903117, 2130903118, 2130903383, 2130903458, 2130903611, 2130903613, 2130903614, 2130903615, 2130903617, 2130903618, 2130904014, 2130904033, 2130904041, 2130904173, 2130904174, 2130904334 };
    public static final int[] ARR_D4 = { 16842766, 2130903214, 2130904030, 2130904067 };
    /**
     * ARR_I4's last value, 2130904407, is the largest in the class and stays below the int maximum
     * of 2147483647.
     */
    public static final int[] ARR_I4 = { 16843277, 2130903408, 2130903409, 2130903410, 2130903411, 2130903937, 2130903999, 2130904405, 2130904406, 2130904407 };
    public static final int[] ARR_R4 = { 16843191, 16843192, 16843193, 16843194, 2130903642, 2130903654, 2130903655, 2130903662, 2130903663, 2130903667 };
    /**
     * ARR_c5 has 13 values and also carries the adjacent pair 2130904033 and 2130904041.
     */
    public static final int[] ARR_c5 = { 16843237, 2130903193, 2130903216, 2130903218, 2130903219, 2130903220, 2130903221, 2130904014, 2130904033, 2130904041, 2130904164, 2130904173, 2130904174 };
    public static final int[] ARR_n5 = { 16843015, 2130903179, 2130903181, 2130903183, 2130903184, 2130903188, 2130903208, 2130903223, 2130903475, 2130903482, 2130904372 };
    public static final int[] ARR_y5 = { 2130904165, 2130904166 };
    public static final int[] ARR_z5 = { 2130903428, 2130903430, 2130903431, 2130903433, 2130903677 };
    /**
     * Both values in ARR_E5 occur in ARR_n5. ARR_y9 holds only the second of them, 2130904372.
     */
    public static final int[] ARR_E5 = { 2130903188, 2130904372 };
    /**
     * ARR_H5 is exactly the pair 2130904033 and 2130904041, which also appears side by side inside
     * ARR_c5, ARR_r8, ARR_z0 and ARR_wa, among others.
     */
    public static final int[] ARR_H5 = { 2130904033, 2130904041 };
    /**
     * ARR_K5's values 2130904298 to 2130904300 and 2130904352 to 2130904354 fall in the numeric
     * gaps between values of ARR_H8 and do not appear in it.
     */
    public static final int[] ARR_K5 = { 2130904298, 2130904299, 2130904300, 2130904352, 2130904353, 2130904354 };
    /**
     * ARR_L5 and ARR_P5 differ only in their first value; both end with 16844159 and 2130903757.
     */
    public static final int[] ARR_L5 = { 16843958, 16844159, 2130903757 };
    public static final int[] ARR_P5 = { 16842804, 16844159, 2130903757 };
    public static final int[] ARR_T5 = { 2130903256, 2130903670 };
    public static final int[] ARR_U5 = { 2130903776, 2130903778, 2130903931, 2130904182, 2130904320 };
    /**
     * ARR_a6's first five values all occur in ARR_b6, but its last value, 16843232, does not.
     */
    public static final int[] ARR_a6 = { 16842766, 16842960, 16843156, 16843230, 16843231, 16843232 };
    public static final int[] ARR_b6 = { 16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234, 16843235, 16843236, 16843237, 16843375, 2130903055, 2130903075, 2130903077, 2130903086, 2130903359, 2130903617, 2130903618, 2130903939, 2130904051, 2130904342 };
    public static final int[] ARR_c6 = { 16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130903988, 2130904175 };
    public static final int[] ARR_d6 = { 2130903874, 2130903875, 2130903876, 2130903877, 2130903878, 2130903879 };
    public static final int[] ARR_e6 = { 2130903088, 2130903091, 2130903438, 2130903919, 2130903921, 2130903966, 2130903992, 2130903993, 2130903994, 2130904361 };
    public static final int[] ARR_f6 = { 2130903942, 2130903945 };
    public static final int[] ARR_g6 = { 2130903094, 2130903396, 2130903679, 2130903880, 2130903920, 2130904055 };
    public static final int[] ARR_h6 = { 2130903412, 2130903680 };
    public static final int[] ARR_i6 = { 2130904225, 2130904226, 2130904227 };
    public static final int[] ARR_j6 = { 16843093, 16843097, 16843173, 2130903799, 2130904033 };
    public static final int[] ARR_p6 = { 2130903117, 2130903458, 2130903640, 2130903641, 2130903646, 2130903647, 2130903651, 2130903652, 2130903653, 2130903665, 2130903666, 2130903667, 2130903675, 2130903859 };
    public static final int[] ARR_E6 = { 2130903591, 2130903649, 2130903861, 2130903951, 2130903957 };
    /**
     * ARR_K6 has 35 values, including the consecutive run 2130903653 to 2130903660.
     */
    public static final int[] ARR_K6 = { 16842931, 16842964, 16842973, 16843039, 2130903157, 2130903430, 2130903431, 2130903449, 2130903458, 2130903591, 2130903641, 2130903643, 2130903645, 2130903646, 2130903647, 2130903648, 2130903653, 2130903654, 2130903655, 2130903656, 2130903657, 2130903658, 2130903659, 2130903660, 2130903664, 2130903667, 2130903668, 2130903859, 2130904033, 2130904041, 2130904176, 2130904177, 2130904178, 2130904179, 2130904343 };
    public static final int[] ARR_s7 = { 2130903253, 2130904224 };
    /**
     * ARR_t7 has 19 values, with runs 2130904078 to 2130904082 and 2130904344 to 2130904346.
     */
    public static final int[] ARR_t7 = { 2130903099, 2130903435, 2130903436, 2130903437, 2130903756, 2130903848, 2130903856, 2130903925, 2130903935, 2130903947, 2130904015, 2130904078, 2130904079, 2130904080, 2130904081, 2130904082, 2130904344, 2130904345, 2130904346 };
    public static final int[] ARR_u7 = { 16843126, 16843465, 2130903948 };
    public static final int[] ARR_v7 = { 2130904161 };
    public static final int[] ARR_w7 = { 16842972, 16843551, 2130903721, 2130903920, 2130904382 };
    public static final int[] ARR_x7 = { 2130903831 };
    public static final int[] ARR_z7 = { 2130903870, 2130904374 };
    public static final int[] ARR_C7 = { 2130903950, 2130903956 };
    public static final int[] ARR_D7 = { 16842948, 16842987, 16842993, 2130903513, 2130903514, 2130903515, 2130903516, 2130903517, 2130903681, 2130904013, 2130904073, 2130904152 };
    public static final int[] ARR_E7 = { 2130903635 };
    public static final int[] ARR_G7 = { 2130903145 };
    public static final int[] ARR_I7 = { 16842804, 16843087, 16843088, 2130903413, 2130903415, 2130903458, 2130903582, 2130903599, 2130903931, 2130904173, 2130904174, 2130904318 };
    /**
     * ARR_V7 has 27 values; seven of them are below 17,000,000 and come first.
     */
    public static final int[] ARR_V7 = { 16842804, 16842970, 16843039, 16843087, 16843088, 16843296, 16843364, 2130903089, 2130903090, 2130903101, 2130903258, 2130903349, 2130903414, 2130903587, 2130903591, 2130903599, 2130903619, 2130903678, 2130903995, 2130903996, 2130904023, 2130904024, 2130904025, 2130904180, 2130904189, 2130904371, 2130904383 };
    public static final int[] ARR_g8 = { 2130903378, 2130903379, 2130903380, 2130903381, 2130903382, 2130903384, 2130903385, 2130903386, 2130903387, 2130903388 };
    /**
     * ARR_r8 has 11 values. Its first seven are the full run 2130903366 to 2130903372.
     */
    public static final int[] ARR_r8 = { 2130903366, 2130903367, 2130903368, 2130903369, 2130903370, 2130903371, 2130903372, 2130904033, 2130904041, 2130904173, 2130904174 };
    public static final int[] ARR_B8 = { 16843039, 16843040, 16843840, 2130903117, 2130903140, 2130903377, 2130904033, 2130904041 };
    /**
     * ARR_H8 has 25 values, five small followed by twenty large.
     */
    public static final int[] ARR_H8 = { 16842766, 16842788, 16843078, 16843486, 16843487, 2130903589, 2130903590, 2130903673, 2130903674, 2130903871, 2130904296, 2130904297, 2130904301, 2130904302, 2130904303, 2130904307, 2130904308, 2130904309, 2130904313, 2130904314, 2130904315, 2130904348, 2130904349, 2130904350, 2130904355 };
    public static final int[] ARR_g9 = { 2130904070, 2130904071, 2130904072 };
    public static final int[] ARR_h9 = { 16843039, 2130903076, 2130903092, 2130903114, 2130903117, 2130903118, 2130903458, 2130903849, 2130904033, 2130904041 };
    public static final int[] ARR_s9 = { 16842930, 16843126, 16843131, 16843362, 2130903983 };
    public static final int[] ARR_t9 = { 16842960, 2130903357 };
    public static final int[] ARR_u9 = { 16843036, 16843156, 16843157, 16843158, 16843532, 16843533 };
    public static final int[] ARR_v9 = { 16843161 };
    public static final int[] ARR_w9 = { 2130903416 };
    /**
     * ARR_x9 has 14 values; the first three are below 17,000,000.
     */
    public static final int[] ARR_x9 = { 16843044, 16843045, 16843074, 2130904056, 2130904077, 2130904191, 2130904192, 2130904194, 2130904304, 2130904305, 2130904306, 2130904347, 2130904357, 2130904358 };
    public static final int[] ARR_y9 = { 2130904372 };
    public static final int[] ARR_A9 = { 16842754, 16842994, 16843087 };
    /**
     * ARR_E9 has 27 values running from 2130904195 to 2130904223 and skips 2130904217 and
     * 2130904220.
     */
    public static final int[] ARR_E9 = { 2130904195, 2130904196, 2130904197, 2130904198, 2130904199, 2130904200, 2130904201, 2130904202, 2130904203, 2130904204, 2130904205, 2130904206, 2130904207, 2130904208, 2130904209, 2130904210, 2130904211, 2130904212, 2130904213, 2130904214, 2130904215, 2130904216, 2130904218, 2130904219, 2130904221, 2130904222, 2130904223 };
    /**
     * ARR_ga has 16 values; its last four match the tail of ARR_D.
     */
    public static final int[] ARR_ga = { 16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130903570, 2130903579, 2130904228, 2130904283 };
    public static final int[] ARR_ua = { 2130904278 };
    /**
     * ARR_wa has 72 values, so its last position is 71. That is also the value of RES_Ob (0x47),
     * the largest int constant in the class.
     */
    public static final int[] ARR_wa = { 16842766, 16842906, 16843039, 16843071, 16843088, 16843095, 16843098, 2130903162, 2130903163, 2130903164, 2130903165, 2130903166, 2130903167, 2130903168, 2130903169, 2130903170, 2130903171, 2130903172, 2130903389, 2130903390, 2130903391, 2130903392, 2130903393, 2130903394, 2130903464, 2130903465, 2130903466, 2130903467, 2130903468, 2130903469, 2130903470, 2130903471, 2130903476, 2130903477, 2130903478, 2130903479, 2130903480, 2130903481, 2130903483, 2130903484, 2130903487, 2130903593, 2130903594, 2130903595, 2130903596, 2130903602, 2130903603, 2130903604, 2130903605, 2130903961, 2130903962, 2130903963, 2130903964, 2130903965, 2130903976, 2130903977, 2130903978, 2130903985, 2130903986, 2130903987, 2130904033, 2130904041, 2130904154, 2130904155, 2130904156, 2130904157, 2130904158, 2130904159, 2130904160, 2130904186, 2130904187, 2130904188 };
    public static final int[] ARR_Pb = { 16842804, 2130903472, 2130903473 };
    /**
     * ARR_Tb has 30 values and shares the run 2130903360 to 2130903365 with ARR_a.
     */
    public static final int[] ARR_Tb = { 16842927, 16843072, 2130903180, 2130903277, 2130903278, 2130903360, 2130903361, 2130903362, 2130903363, 2130903364, 2130903365, 2130903775, 2130903777, 2130903850, 2130903859, 2130903929, 2130903930, 2130903983, 2130904181, 2130904183, 2130904184, 2130904319, 2130904323, 2130904324, 2130904325, 2130904326, 2130904327, 2130904328, 2130904330, 2130904331 };
    public static final int[] ARR_Ub = { 16842804, 16842904, 16842965, 16842998, 16843071, 16843072, 16843087, 2130903117 };
    /**
     * Every value of ARR_dc also appears in ARR_P3, which has 16843551 in front and six more large
     * values.
     */
    public static final int[] ARR_dc = { 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130904359 };
    public static final int[] ARR_ec = { 16842960, 2130903107, 2130903353, 2130903354, 2130903453, 2130903680, 2130903917, 2130903966, 2130904153, 2130904360, 2130904362 };
    /**
     * ARR_fc and ARR_t9 share 2130903357. It is the first value of ARR_fc and the second of
     * ARR_t9.
     */
    public static final int[] ARR_fc = { 2130903357, 2130904008, 2130904009, 2130904010, 2130904011 };
    /**
     * ARR_gc's first value, 16842752, is the smallest number held by any array in the class.
     */
    public static final int[] ARR_gc = { 16842752, 16842970, 2130903952, 2130903955, 2130904294 };
    public static final int[] ARR_hc = { 16842964, 2130903117, 2130903118 };
    /**
     * ARR_ic holds only 16842948, which is also the first value of ARR_M2, ARR_N2, ARR_P2, ARR_U3
     * and ARR_D7.
     */
    public static final int[] ARR_ic = { 16842948 };
    /**
     * ARR_jc holds three values below 17,000,000, and its first, 16842960, also opens ARR_i,
     * ARR_t9 and ARR_ec.
     */
    public static final int[] ARR_jc = { 16842960, 16842994, 16842995 };

}

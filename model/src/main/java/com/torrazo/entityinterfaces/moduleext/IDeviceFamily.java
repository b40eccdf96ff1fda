package com.torrazo.entityinterfaces.moduleext;

/**
 * Extension of a module: the FPGA device family and speed grade that it targets.
 */
public interface IDeviceFamily {

    /**
     * The device families that the DDR timing generators tell apart. TARPON is Cyclone III LS,
     * STINGRAY is Cyclone IV GX and STRATIXIIGXLITE is Arria GX.
     */
    enum EDeviceFamily {
        STRATIXII, HARDCOPYII, STRATIXIIGXLITE, STRATIXIV, HARDCOPYIV,
        CYCLONEIII, TARPON, STINGRAY, CYCLONEIVE
    }

    /**
     * Speed grades by number; a lower number is a faster device.
     */
    enum ESpeedGrade {
        SG2, SG3, SG4, SG5, SG6, SG7, SG8
    }
}

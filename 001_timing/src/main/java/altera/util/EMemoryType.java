package altera.util;

/**
 * The memory types a memory interface core can drive.
 */
public enum EMemoryType
{
    DDR, DDR2, DDR3, QDR2, QDR2P, RLDRAM2;

    /**
     * Reads a memory type in any usual spelling: "DDR2 SDRAM", "ddr3", "QDRII+ SRAM", "RLDRAM II".
     * Case, spaces, '-', '_' and a trailing SDRAM or SRAM are ignored, a roman II is read as 2
     * and '+' as P.
     *
     * @throws IllegalArgumentException if the text names no memory type.
     */
    public static EMemoryType fromString(String s)
    {
        String name = s.toUpperCase().replaceAll("[\\s_-]", "").replaceAll("(SDRAM|SRAM)$", "");
        return valueOf(name.replace("II", "2").replace("+", "P"));
    }
}

/*
 * Holds two fixed device tables as single strings and returns them unchanged through two getters;
 * nothing in the class parses them. Each table is a run of bracketed rows. Each row is a
 * comma-separated list of space-padded columns: a model name, a code that may be blank, a family
 * token, a device type, a fifth token, a boolean, and then one or more trailing entries written as
 * a number, a colon and a flag name. One table holds wireless adapter rows and the other holds
 * camera and deck rows. Several first-column values appear in both tables.
 */
package app.connector.model;

import org.slf4j.LoggerFactory;

/**
 * Every instance carries the same two strings, because both are final instance fields set from
 * literals and no constructor input reaches them.
 */
public class DeviceCatalog {
    static {
        LoggerFactory.getLogger(DeviceCatalog.class);
    }

    /**
     * Adapter rows: the fourth column is ExternalWirelessAdapter or InternalWirelessAdapter, and
     * the fifth is None in every row. Each row has exactly one trailing entry, and its flag name
     * is empty except in the two rows that name ADD_ESSENCE_MARK. A first-column value may repeat
     * with a different second column, and the second column is blank in several rows, so neither
     * column alone identifies a row. The boolean is true in the first seventeen rows and false in
     * the last fifteen. The final row is the only one whose family token is PTP-IP rather than
     * Savona or SavonaAr.
     */
    private final String wirelessAdapterTable =
        "" +
                "[    CBK-WA100,            ,    Savona,      ExternalWirelessAdapter,    None,    true,     0:                     ]," +
                "[    CBK-WA101,            ,    Savona,      ExternalWirelessAdapter,    None,    true,     0:                     ]," +
                "[    CBK-FS7BK,    VX7036,      Savona,      ExternalWirelessAdapter,    None,    true,     0:                     ]," +
                "[    PXW-X180,     CX94100,     Savona,      InternalWirelessAdapter,    None,    true,     0:                     ]," +
                "[    PXW-X180,     CX94101,     Savona,      InternalWirelessAdapter,    None,    true,     0:                     ]," +
                "[    PXW-X500,     VCX30080,    Savona,      InternalWirelessAdapter,    None,    true,     0:                     ]," +
                "[    PXW-X400,     VCX30150,    Savona,      InternalWirelessAdapter,    None,    true,     0:                     ]," +
                "[    PXW-X580,             ,    Savona,      InternalWirelessAdapter,    None,    true,     0:                     ]," +
                "[    PXW-Z450,     VCX30170,    Savona,      InternalWirelessAdapter,    None,    true,     0:                     ]," +
                "[    PXW-Z580,             ,    Savona,      InternalWirelessAdapter,    None,    true,     0:                     ]," +
                "[    PXW-Z750,     CX92700 ,    Savona,      InternalWirelessAdapter,    None,    true,     0:                     ]," +
                "[    PXW-X200,     VCX10130,    Savona,      InternalWirelessAdapter,    None,    true,     0: ADD_ESSENCE_MARK    ]," +
                "[    PXW-X280,             ,    Savona,      InternalWirelessAdapter,    None,    true,     0: ADD_ESSENCE_MARK    ]," +
                "[    PXW-Z280V,    CX97300,     SavonaAr,    InternalWirelessAdapter,    None,    true,     0:                     ]," +
                "[    PXW-Z280T,    CX97370,     SavonaAr,    InternalWirelessAdapter,    None,    true,     0:                     ]," +
                "[    PXW-Z190V,    CX97200,     SavonaAr,    InternalWirelessAdapter,    None,    true,     0:                     ]," +
                "[    PXW-Z190T,    CX97270,     SavonaAr,    InternalWirelessAdapter,    None,    true,     0:                     ]," +
                "[    PXW-FX9V,     CX95798,     SavonaAr,    InternalWirelessAdapter,    None,    false,    0:                     ]," +
                "[    PXW-FX9V,     CX95700,     SavonaAr,    InternalWirelessAdapter,    None,    false,    0:                     ]," +
                "[    PXW-FX9T,     CX95770,     SavonaAr,    InternalWirelessAdapter,    None,    false,    0:                     ]," +
                "[    PXW-FX9V,     CX95796,     SavonaAr,    InternalWirelessAdapter,    None,    false,    0:                     ]," +
                "[    PXW-FX9V,     CXSY500,     SavonaAr,    InternalWirelessAdapter,    None,    false,    0:                     ]," +
                "[    PXW-FX9V,     CX95799,     SavonaAr,    InternalWirelessAdapter,    None,    false,    0:                     ]," +
                "[    PXW-FX9V,     CX95701,     SavonaAr,    InternalWirelessAdapter,    None,    false,    0:                     ]," +
                "[    PXW-FX9T,     CX95771,     SavonaAr,    InternalWirelessAdapter,    None,    false,    0:                     ]," +
                "[    PXW-FX9V,     CX95797,     SavonaAr,    InternalWirelessAdapter,    None,    false,    0:                     ]," +
                "[    PXW-FX9V,     CXSY501,     SavonaAr,    InternalWirelessAdapter,    None,    false,    0:                     ]," +
                "[    ILME-FX6V,    CX95800,     SavonaAr,    InternalWirelessAdapter,    None,    false,    0:                     ]," +
                "[    ILME-FX6V,    CX95801,     SavonaAr,    InternalWirelessAdapter,    None,    false,    0:                     ]," +
                "[    ILME-FX6T,    CX95870,     SavonaAr,    InternalWirelessAdapter,    None,    false,    0:                     ]," +
                "[    ILME-FX6T,    CX95871,     SavonaAr,    InternalWirelessAdapter,    None,    false,    0:                     ]," +
                "[    XXXX-XXXX,    MODEL-NAME,     PTP-IP,      InternalWirelessAdapter,    None,    false,    0:                     ]";

    /**
     * Camera and deck rows: the fourth column is Camera, except for four Deck rows, and the fifth
     * is DPRO, PMW or PDW. A row holds one or two trailing entries, and a second entry is
     * separated by a comma inside the same brackets. A row therefore has seven or eight columns,
     * and its bracket pair, not a fixed count of commas, marks where it ends. The two PDW rows
     * pair an entry with an empty flag name with one numbered 3. The Deck rows come in pairs whose
     * second column differs only by a hyphen after the letter prefix.
     */
    private final String cameraTable =
        "" +
                "[    PXW-X180,      CX94100,      Savona,       Camera,    DPRO,    true,     0: AUDIO_LEVEL_METER                                       ]," +
                "[    PXW-X180,      CX94101,      Savona,       Camera,    DPRO,    true,     0: AUDIO_LEVEL_METER                                       ]," +
                "[    PXW-X500,      VCX30080,     Savona,       Camera,    DPRO,    true,     0: AUDIO_LEVEL_METER                                       ]," +
                "[    PXW-X400,      VCX30150,     Savona,       Camera,    DPRO,    true,     0: AUDIO_LEVEL_METER                                       ]," +
                "[    PXW-X580,              ,     Savona,       Camera,    DPRO,    true,     0: AUDIO_LEVEL_METER                                       ]," +
                "[    PXW-Z450,      VCX30170,     Savona,       Camera,    DPRO,    true,     0: AUDIO_LEVEL_METER                                       ]," +
                "[    PXW-Z580,              ,     Savona,       Camera,    DPRO,    true,     0: AUDIO_LEVEL_METER                                       ]," +
                "[    PXW-Z750,      CX92700,      Savona,       Camera,    DPRO,    true,     0: AUDIO_LEVEL_METER                                       ]," +
                "[    PMW-500,       VCX-513,      Andromeda,    Camera,    PMW,     true,     0: ADD_ESSENCE_MARK                                        ]," +
                "[    PMW-200,       VCX-527,      Andromeda,    Camera,    PMW,     true,     0: ADD_ESSENCE_MARK                                        ]," +
                "[    PMW-EX280,             ,     Andromeda,    Camera,    PMW,     true,     0: ADD_ESSENCE_MARK                                        ]," +
                "[    PMW-160,       VCX-526,      Andromeda,    Camera,    PMW,     true,     0: ADD_ESSENCE_MARK                                        ]," +
                "[    PMW-150,               ,     Andromeda,    Camera,    PMW,     true,     0: ADD_ESSENCE_MARK                                        ]," +
                "[    PMW-EX260,             ,     Andromeda,    Camera,    PMW,     true,     0: ADD_ESSENCE_MARK                                        ]," +
                "[    PMW-580,       VCX30040,     Andromeda,    Camera,    PMW,     true,     0: ADD_ESSENCE_MARK,            0: CONSTANT_REC_CONTROL    ]," +
                "[    PMW-400,       VCX30030,     Andromeda,    Camera,    PMW,     true,     0: ADD_ESSENCE_MARK,            0: CONSTANT_REC_CONTROL    ]," +
                "[    PMW-300,       VCX10080,     Andromeda,    Camera,    PMW,     true,     0: ADD_ESSENCE_MARK,            0: CONSTANT_REC_CONTROL    ]," +
                "[    PXW-X200,      VCX10130,     Andromeda,    Camera,    PMW,     true,     0: ADD_ESSENCE_MARK,            0: CONSTANT_REC_CONTROL    ]," +
                "[    PXW-X280,              ,     Andromeda,    Camera,    PMW,     true,     0: ADD_ESSENCE_MARK,            0: CONSTANT_REC_CONTROL    ]," +
                "[    PXW-X320,      VCX30100,     Andromeda,    Camera,    PMW,     true,     0: ADD_ESSENCE_MARK,            0: CONSTANT_REC_CONTROL    ]," +
                "[    PMW-EX330R,            ,     Andromeda,    Camera,    PMW,     true,     0: ADD_ESSENCE_MARK,            0: CONSTANT_REC_CONTROL    ]," +
                "[    PDW-750,       VCX-30060,    Andromeda,    Camera,    PDW,     true,     0:                         ,    3: ADD_ESSENCE_MARK        ]," +
                "[    PDW-850,       VCX-30070,    Andromeda,    Camera,    PDW,     true,     0:                         ,    3: ADD_ESSENCE_MARK        ]," +
                "[    PMW-50,        BCX10010,     Andromeda,    Deck,      PMW,     true,     0: ADD_ESSENCE_MARK                                        ]," +
                "[    PMW-50,        BCX-10010,    Andromeda,    Deck,      PMW,     true,     0: ADD_ESSENCE_MARK                                        ]," +
                "[    PMW-RX50,      BCX10080,     Andromeda,    Deck,      PMW,     true,     0: ADD_ESSENCE_MARK                                        ]," +
                "[    PMW-RX50,      BCX-10080,    Andromeda,    Deck,      PMW,     true,     0: ADD_ESSENCE_MARK                                        ]," +
                "[    PXW-Z280V,     CX97300,      SavonaAr,     Camera,    DPRO,    true,     0: POWER_SUPPLY_INFORMATION,    0: AUDIO_LEVEL_METER       ]," +
                "[    PXW-Z280T,     CX97370,      SavonaAr,     Camera,    DPRO,    true,     0: POWER_SUPPLY_INFORMATION,    0: AUDIO_LEVEL_METER       ]," +
                "[    PXW-Z190V,     CX97200,      SavonaAr,     Camera,    DPRO,    true,     0: POWER_SUPPLY_INFORMATION,    0: AUDIO_LEVEL_METER       ]," +
                "[    PXW-Z190T,     CX97270,      SavonaAr,     Camera,    DPRO,    true,     0: POWER_SUPPLY_INFORMATION,    0: AUDIO_LEVEL_METER       ]," +
                "[    PXW-FX9V,      CX95798,      SavonaAr,     Camera,    DPRO,    false,    0: POWER_SUPPLY_INFORMATION,    0: AUDIO_LEVEL_METER       ]," +
                "[    PXW-FX9V,      CX95700,      SavonaAr,     Camera,    DPRO,    false,    0: POWER_SUPPLY_INFORMATION,    0: AUDIO_LEVEL_METER       ]," +
                "[    PXW-FX9T,      CX95770,      SavonaAr,     Camera,    DPRO,    false,    0: POWER_SUPPLY_INFORMATION,    0: AUDIO_LEVEL_METER       ]," +
                "[    PXW-FX9V,      CX95796,      SavonaAr,     Camera,    DPRO,    false,    0: POWER_SUPPLY_INFORMATION,    0: AUDIO_LEVEL_METER       ]," +
                "[    PXW-FX9V,      CXSY500,      SavonaAr,     Camera,    DPRO,    false,    0: POWER_SUPPLY_INFORMATION,    0: AUDIO_LEVEL_METER       ]," +
                "[    PXW-FX9V,      CX95799,      SavonaAr,     Camera,    DPRO,    false,    0: POWER_SUPPLY_INFORMATION,    0: AUDIO_LEVEL_METER       ]," +
                "[    PXW-FX9V,      CX95701,      SavonaAr,     Camera,    DPRO,    false,    0: POWER_SUPPLY_INFORMATION,    0: AUDIO_LEVEL_METER       ]," +
                "[    PXW-FX9T,      CX95771,      SavonaAr,     Camera,    DPRO,    false,    0: POWER_SUPPLY_INFORMATION,    0: AUDIO_LEVEL_METER       ]," +
                "[    PXW-FX9V,      CX95797,      SavonaAr,     Camera,    DPRO,    false,    0: POWER_SUPPLY_INFORMATION,    0: AUDIO_LEVEL_METER       ]," +
                "[    PXW-FX9V,      CXSY501,      SavonaAr,     Camera,    DPRO,    false,    0: POWER_SUPPLY_INFORMATION,    0: AUDIO_LEVEL_METER       ]," +
                "[    ILME-FX6V,     CX95800,      SavonaAr,     Camera,    DPRO,    false,    0: POWER_SUPPLY_INFORMATION,    0: AUDIO_LEVEL_METER       ]," +
                "[    ILME-FX6V,     CX95801,      SavonaAr,     Camera,    DPRO,    false,    0: POWER_SUPPLY_INFORMATION,    0: AUDIO_LEVEL_METER       ]," +
                "[    ILME-FX6T,     CX95870,      SavonaAr,     Camera,    DPRO,    false,    0: POWER_SUPPLY_INFORMATION,    0: AUDIO_LEVEL_METER       ]," +
                "[    ILME-FX6T,     CX95871,      SavonaAr,     Camera,    DPRO,    false,    0: POWER_SUPPLY_INFORMATION,    0: AUDIO_LEVEL_METER       ]";

    /**
     * Returns the camera and deck text exactly as declared, with brackets, padding and the
     * separating commas intact. A reader of this value has to split rows at the brackets and trim
     * each column itself.
     */
    public String getCameraTable() {
        return this.cameraTable;
    }

    /**
     * Returns the adapter text in the same raw bracketed and space-padded form as the camera
     * table, so the same splitting and trimming rules apply to it.
     */
    public String getWirelessAdapterTable() {
        return this.wirelessAdapterTable;
    }
}

package app.drarerio;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import javax.swing.JOptionPane;

import app.container.ShippingManifest;
import app.data.ByteReader;
import app.data.ByteWriter;
import app.data.MainPanel;
import app.data.UnitLoadPanel;
import app.quanenor.QuanenorRow;
import app.quanenor.StringerPanel;
import app.i18n.Phrase;
import app.i18n.SimpleItem;
import app.pallet2.ElvarexPanel3;
import app.pallet3.PalletPanel;
import app.units.UnitField;
import app.units.ValueField;
import elvarex.DurabilityStats;
import ui.Theme;

public final class SaveFile
{	
	private ByteWriter output;
	/** The contents of an existing save file.  */
	private ByteReader input = null;
	

	/** The keys of recognized fields, in ascending order for binary search.
	 * The entry at the same position in {@link #kinds} tells how to read it.
	 */
	private final int[] knownIds = {100, 200, 300, 400, 500, 600, 700, 800, 900, 1000, 1100, 1200, 1300, 1400, 1500, 1600,  
			1700, 1800, 1900, 2000, 2100, 2200, 2300, 2400, 2500, 2600, 2700, 2800, 2900,
			3000, 3100, 3200, 3300, 3400, 3500, 3600, 3700, 3800, 3900, 4000, 4100, 4200,
			4300, 4400, 4500, 4600, 4700, 4800, 4900, 5000, 5100, 5200, 5300, 5301, 5302,
			5303, 5304, 5305, 5400, 5500, 5600, 5700, 5800, 5900, 6000, 6100, 6200, 6300,
			6400, 6500, 6600, 6700, 6800, 6900, 7000, 7100, 7200, 7300, 7400, 7500, 7501,
			7600, 7700, 7800, 7900, 8000, 8100, 8200, 8300, 8400, 8500, 8600, 8700, 8800,
			8900, 9000, 9100, 9200, 9300, 9400, 9500, 9600, 9700, 9800, 9900, 10000,
			10100, 10200, 10300, 10400, 10500, 10600, 10700, 10800, 10900, 11000, 11100,
			11200, 11300, 11400, 11600, 11700, 11800, 11900, 12000, 12100, 12200, 12300, 
			12400, 12500, 12600, 12700, 12800, 12900, 13000, 13100, 13200, 13300, 13400,
			13500, 13600, 14000, 14100, 14200, 14300, 14400, 14500, 14600, 14700, 14800,
			14900, 15000, 15100, 15200, 15300, 15400, 15500, 15600, 15601, 15700, 15701, 
			15702, 15703, 15704, 15800, 15801, 15802, 15803, 16100, 16200, 16300, 16400, 
			16401, 16500, 16501, 16600, 16700, 16701, 16800, 16900, 17000, 17100, 17200, 
			17300, 17400, 17500, 17600, 17700, 17800, 17900, 18000, 18100, 18200, 18300, 
			18400, 18500, 18600, 18700, 18800, 18900, 19000, 19100, 19200, 19300, 19301, 
			19302, 19400, 19500, 19600, 19700, 19800, 19900, 20000, 20100, 20200, 20300, 
			20400, 20500, 20600, 20700, 20800, 20900,  
			21000, 21100, 21200, 21300, 21400, 21500, 21600, 21700, 21800, 21900, 22000, 22100, 22200, 22300,
			22400, 22500, 22600, 22700, 22800, 22801, 22900, 23000, 23050, 23100, 23200, 23300, 23400, 23500, 
			23600, 23700, 23730, 23750, 23780, 23800, 23900, 24000, 24100, 24200, 24300, 24400, 24500, 24600,
			24700, 24800, 24900, 25000, 25100, 25200, 25300, 25400, 25450, 25500, 25600, 25700, 25800, 25900, 
			26000, 26100, 26200, 26300, 26400, 26500, 26600, 26700, 26800, 26900, 27000, 27100, 27200, 27300, 
			27400, 27500, 27600, 27700, 27800, 27900, 28000, 28100, 28200, 28300, 28400, 28500, 28600, 28700,
			28800, 28900, 29000, 29100, 29200, 29300, 29400, 29500, 29600, 29700, 29800, 29900, 30000, 30100,
			30200, 30300, 30400, 30500, 30600, 30700, 30800, 30900, 31000, 31100, 31200, 31300, 31301, 31302, 
			31400, 31500, 31600, 31700, 31800, 31900,
			40000, 40200, 40300, 40350, 40400, 40450, 40500, 40550, 40600, 40700, 40800, 40900,
			50000, 50100, 50130, 50160, 50200, 50230, 50260, 50300, 50330, 50360, 50400, 50450, 50500, 50530, 
			50560, 50600, 50700, 50800, 50900, 51000, 51100, 51200, 51300, 51400, 51500, 51600, 51700, 51800, 
			51900, 52000, 52100, 52200, 52300, 52400, 52500, 52600, 52700, 52800, 52900, 53000, 53100, 53200, 
			53300, 53400, 53500, 53600, 53700, 53800, 53900, 54000, 54100, 54200, 54300, 54400, 54500, 54600, 
			54700, 54800, 54900, 55000, 55100, 55200, 55300, 55400, 55500, 55600, 55700, 55800, 55900,  
			56000, 56100, 56200, 56300, 56400, 56500, 56600, 56700, 56800, 56900, 57000, 57100, 57200, 57300, 
			57400, 57500, 57600, 57700, 57800, 57900, 58000, 58100, 58200, 58300, 58400, 58500, 58600, 58700,
			58800, 58900, 59000, 59100, 59200, 59300, 59400, 59500, 59600, 59700, 59800, 59900, 60000,  
			60100, 60200, 60300, 60400, 60500, 60600, 60700, 60800, 60900, 61000, 61100, 61200, 61300, 61400, 
			61500, 61600, 61700, 61800, 61900,  
			62000, 62300, 62400, 62500, 62600, 62800, 62900, 63000, 63100, 63200, 63300
			}; // the known fields.
	/** How the entry for each known key is read; see {@link #readBlock}. */
	private final static int[] kinds = new int[492];
	static
	{
		kinds[1] = 15;
		kinds[2] = 15;
		kinds[3] = 15;
		kinds[4] = 15;
		kinds[5] = 15;
		kinds[6] = 15;
		
		kinds[8] = 1;
		kinds[9] = 1;
		kinds[10] = 2;
		kinds[11] = 2;
		kinds[12] = 2;
		kinds[13] = 2;
		kinds[14] = 5;
		kinds[15] = 5;
		kinds[16] = 2;
		kinds[17] = 20;
		kinds[18] = 5;
		kinds[19] = 2;
		kinds[20] = 5;
		kinds[21] = 5;
		kinds[22] = 5;
		kinds[23] = 5;
		kinds[24] = 5;
		kinds[25] = 5;
		kinds[26] = 5;
		kinds[27] = 5;
		kinds[28] = 2;
		kinds[29] = 2;
		kinds[30] = 2;
		kinds[31] = 2;
		kinds[32] = 2;
		kinds[33] = 2;
		kinds[34] = 2;
		kinds[35] = 2;
		kinds[36] = 2;
		kinds[37] = 2;
		kinds[38] = 2;
		kinds[39] = 2;
		kinds[40] = 2;
		kinds[41] = 2;
		kinds[42] = 2;
		kinds[43] = 2;
		kinds[44] = 2;
		kinds[45] = 2;
		kinds[46] = 2;
		kinds[47] = 2;
		kinds[48] = 2;
		kinds[49] = 2;
		kinds[53] = 1;
		kinds[54] = 1;
		kinds[55] = 1;
		kinds[56] = 1;
		kinds[57] = 1;
		
		kinds[79] = 19;
		kinds[80] = 18;
		kinds[81] = 19;
		kinds[82] = 19;
		kinds[83] = 19;
		kinds[84] = 19;
		kinds[85] = 19;
		kinds[86] = 19;
		kinds[87] = 19;
		kinds[88] = 19;
		kinds[89] = 18;
		kinds[90] = 11;
		kinds[91] = 18;
		kinds[92] = 18;
		kinds[93] = 18;
		kinds[94] = 18;
		kinds[95] = 5;
		kinds[96] = 5;
		kinds[97] = 2;
		kinds[98] = 2;
		kinds[99] = 2;
		kinds[100] = 2;
		kinds[101] = 2;
		kinds[102] = 2;
		kinds[103] = 2;
		kinds[104] = 2;
		kinds[105] = 2;
		kinds[106] = 2;
		
		kinds[107] = 15;
		kinds[108] = 15;
		kinds[109] = 15;
		kinds[110] = 15;
		kinds[111] = 15;
		
		kinds[112] = 2;
		kinds[113] = 2;
		kinds[114] = 5;
		kinds[115] = 5;
		kinds[116] = 5;
		kinds[117] = 5;
		kinds[118] = 5;
		kinds[119] = 2;
		kinds[120] = 2;
		kinds[121] = 2;
		kinds[122] = 2;
		kinds[123] = 2;
		kinds[124] = 2;
		kinds[125] = 2;
		kinds[126] = 2;
		kinds[127] = 5;
		kinds[128] = 5;
		kinds[129] = 5;
		kinds[130] = 2;
		kinds[131] = 17;
		kinds[132] = 15;
		kinds[133] = 2;
		kinds[134] = 7;
		kinds[135] = 2;
		kinds[136] = 7;
		kinds[137] = 10;
		kinds[138] = 7;
		kinds[139] = 10;
		kinds[140] = 10;
		
		kinds[141] = 17;
		kinds[142] = 15;
		kinds[143] = 2;
		kinds[144] = 7;
		kinds[145] = 2;
		kinds[146] = 7;
		kinds[147] = 10;
		kinds[148] = 7;
		kinds[149] = 10;
		kinds[150] = 10;
		
		kinds[151] = 9;
		kinds[152] = 2;
		kinds[153] = 9;
		kinds[154] = 2;
		kinds[155] = 2;
		kinds[156] = 2;
		kinds[157] = 2;
		kinds[158] = 2;
		kinds[159] = 5;
		kinds[160] = 5;
		kinds[161] = 5;
		kinds[162] = 5;
		kinds[163] = 5;
		kinds[164] = 5;
		kinds[165] = 5;
		kinds[166] = 5;
		kinds[167] = 5;
		kinds[168] = 5;
		kinds[169] = 5;
		kinds[170] = 5;
		kinds[171] = 2;
		kinds[172] = 2;
		kinds[173] = 2;
		kinds[174] = 2;
		kinds[175] = 9;
		
		kinds[176] = 15;
		kinds[177] = 2;
		kinds[178] = 5;
		kinds[179] = 5;
		kinds[180] = 5;
		kinds[181] = 5;
		kinds[182] = 5;
		kinds[183] = 5;
		kinds[184] = 3;
		kinds[185] = 3;
		kinds[186] = 9;
		kinds[187] = 9;
		kinds[188] = 4;
		kinds[189] = 4;
		kinds[190] = 4;
		
		kinds[191] = 5;
		kinds[192] = 5;
		kinds[193] = 5;
		kinds[194] = 5;
		kinds[195] = 5;
		kinds[196] = 3;
		kinds[197] = 3;
		kinds[198] = 9;
		kinds[199] = 9;
		
		kinds[200] = 5;
		kinds[201] = 5;
		kinds[202] = 5;
		kinds[203] = 5;
		kinds[204] = 5;
		kinds[205] = 2;
		kinds[206] = 5;
		kinds[207] = 5;
		kinds[208] = 3;
		kinds[209] = 3;
		kinds[210] = 9;
		kinds[211] = 9;
		
		kinds[212] = 2;
		kinds[213] = 2;
		kinds[214] = 2;
		kinds[215] = 2;
		kinds[216] = 12;
		kinds[217] = 12;
		kinds[218] = 2;
		kinds[219] = 12;
		kinds[220] = 2;
		kinds[221] = 12;
		kinds[222] = 2;
		kinds[223] = 12;
		kinds[224] = 12;
		kinds[225] = 2;
		kinds[226] = 12;
		kinds[227] = 2;
		kinds[228] = 2;
		kinds[229] = 2;
		kinds[230] = 12;
		kinds[231] = 2;
		kinds[232] = 12;
		kinds[233] = 12;
		kinds[234] = 12;
		kinds[235] = 2;
		kinds[236] = 2;
		kinds[237] = 2;
		kinds[238] = 12;
		kinds[239] = 2;
		
		kinds[240] = 9;
		kinds[241] = 2;
		kinds[242] = 2;
		kinds[243] = 2;
		kinds[244] = 2;
		kinds[245] = 2;
		kinds[246] = 4;
		kinds[247] = 4;
		kinds[248] = 4;
		kinds[249] = 4;
		kinds[250] = 4;
		kinds[251] = 4;
		kinds[252] = 4;
		kinds[253] = 2;
		kinds[254] = 2;
		
		kinds[255] = 5;
		kinds[256] = 5;
		kinds[257] = 5;
		kinds[258] = 5;
		kinds[259] = 5;
		kinds[260] = 5;
		kinds[261] = 3;
		kinds[262] = 2;
		kinds[263] = 9;
		kinds[264] = 9;
		
		kinds[265] = 5;
		kinds[266] = 4;
		kinds[267] = 5;
		kinds[268] = 5;
		kinds[269] = 5;
		kinds[270] = 5;
		kinds[271] = 5;
		kinds[272] = 5;
		kinds[273] = 3;
		kinds[274] = 2;
		kinds[275] = 9;
		kinds[276] = 9;
		
		kinds[277] = 4;
		kinds[278] = 4;
		kinds[279] = 5;
		kinds[280] = 5;
		kinds[281] = 5;
		kinds[282] = 5;
		kinds[283] = 5;
		kinds[284] = 5;
		kinds[285] = 3;
		kinds[286] = 3;
		kinds[287] = 9;
		kinds[288] = 9;
		
		kinds[289] = 5;
		kinds[290] = 4;
		kinds[291] = 5;
		kinds[292] = 5;
		kinds[293] = 5;
		kinds[294] = 5;
		kinds[295] = 5;
		kinds[296] = 3;
		kinds[297] = 2;
		kinds[298] = 9;
		kinds[299] = 9;
		
		kinds[300] = 4;
		kinds[301] = 1;
		kinds[302] = 1;
		kinds[303] = 1;
		kinds[304] = 5;
		kinds[305] = 5;
		
		kinds[306] = 5;
		kinds[307] = 5;
		kinds[308] = 5;
		kinds[309] = 5;
		kinds[310] = 5;
		kinds[311] = 5;
		kinds[312] = 3;
		kinds[313] = 3;
		kinds[314] = 9;
		kinds[315] = 9;
		
		kinds[316] = 4;
		kinds[317] = 4;
		kinds[318] = 4;
		
		kinds[319] = 2;
		kinds[320] = 2;
		kinds[321] = 2;
		kinds[322] = 4;
		kinds[323] = 4;
		kinds[324] = 2;
		kinds[325] = 2;
		kinds[326] = 2;
		kinds[327] = 2;
		kinds[328] = 8;
		kinds[329] = 15;
		kinds[330] = 2;
		kinds[331] = 2;
		kinds[332] = 13;
		kinds[333] = 13;
		kinds[334] = 5;
		kinds[335] = 15;
		kinds[336] = 4;
		kinds[337] = 10;
		kinds[338] = 10;
		kinds[339] = 9;
		kinds[340] = 2;
		kinds[341] = 2;
		
		kinds[342] = 3;
		kinds[343] = 3;
		kinds[344] = 3;
		kinds[345] = 3;
		kinds[346] = 3;
		kinds[347] = 3;
		kinds[348] = 2;
		kinds[349] = 2;
		
		kinds[350] = 2;
		kinds[351] = 2;
		kinds[352] = 2;
		
		kinds[353] = 3;
		kinds[354] = 3;
		kinds[355] = 3;
		
		kinds[356] = 3;
		kinds[357] = 3;
		kinds[358] = 3;
		kinds[359] = 3;
		kinds[360] = 3;
		kinds[361] = 3;
		kinds[362] = 3;
		kinds[363] = 3;
		kinds[364] = 3;
		kinds[365] = 3;
		kinds[366] = 3;
		
		kinds[367] = 10;
		kinds[368] = 7;
		kinds[369] = 10;
		kinds[370] = 7;
		kinds[371] = 10;
		kinds[372] = 7;
		kinds[373] = 10;
		kinds[374] = 7;
		kinds[375] = 10;
		kinds[376] = 7;
		kinds[377] = 10;
		kinds[378] = 7;
		kinds[379] = 10;
		kinds[380] = 7;
		kinds[381] = 10;
		kinds[382] = 7;
		kinds[383] = 10;
		kinds[384] = 7;
		kinds[385] = 5;
		kinds[386] = 5;
		kinds[387] = 5;
		kinds[388] = 5;
		kinds[389] = 5;
		kinds[390] = 9;
		kinds[391] = 9;
		kinds[392] = 9;
		kinds[393] = 9;
		kinds[394] = 9;
		
		kinds[395] = 9;
		kinds[396] = 9;
		kinds[397] = 9;
		kinds[398] = 9;
		kinds[399] = 5;
		kinds[400] = 20;
		kinds[401] = 2;
		kinds[402] = 2;
		kinds[403] = 2;
		kinds[404] = 2;
		kinds[405] = 2;
		kinds[406] = 9;
		kinds[407] = 9;
		kinds[408] = 7;
		kinds[409] = 7;
		kinds[410] = 7;
		kinds[411] = 7;
		kinds[412] = 5;
		kinds[413] = 7;
		kinds[414] = 7;
		kinds[415] = 5;
		kinds[416] = 7;
		kinds[417] = 7;
		kinds[418] = 5;
		kinds[419] = 2;
		kinds[420] = 2;
		kinds[421] = 9;
		kinds[422] = 10;
		kinds[423] = 10;
		kinds[424] = 9;
		kinds[425] = 9;
		kinds[426] = 7;
		kinds[427] = 7;
		kinds[428] = 5;
		kinds[429] = 10;
		kinds[430] = 10;
		kinds[431] = 7;
		kinds[432] = 2;
		kinds[433] = 2;
		kinds[434] = 9;
		kinds[435] = 5;
		kinds[436] = 7;
		kinds[437] = 7;
		kinds[438] = 10;
		kinds[439] = 9;
		kinds[440] = 5;
		
		kinds[441] = 5;
		kinds[442] = 3;
		kinds[443] = 10;
		kinds[444] = 9;
		kinds[445] = 15;
		kinds[446] = 2;
		kinds[447] = 5;
		kinds[448] = 5;
		kinds[449] = 5;
		kinds[450] = 5;
		kinds[451] = 20;
		kinds[452] = 10;
		kinds[453] = 7;
		kinds[454] = 5;
		kinds[455] = 5;
		
		kinds[456] = 5;
		kinds[457] = 9;
		kinds[458] = 5;
		kinds[459] = 2;
		kinds[460] = 2;
		
		kinds[461] = 2;
		kinds[462] = 2;
		kinds[463] = 9;
		kinds[464] = 2;
		kinds[465] = 2;
		kinds[466] = 2;
		kinds[467] = 2;
		kinds[468] = 2;
		kinds[469] = 2;
		kinds[470] = 2;
		kinds[471] = 2;
		kinds[472] = 2;
		kinds[473] = 2;
		kinds[474] = 5;
		kinds[475] = 2;
		kinds[476] = 2;
		
		kinds[477] = 2;
		kinds[478] = 2;
		kinds[479] = 5;
		kinds[480] = 5;
		kinds[481] = 5;
		kinds[482] = 5;
		kinds[483] = 5;
		kinds[484] = 5;
		kinds[485] = 5;
		kinds[486] = 5;
		kinds[487] = 2;
		kinds[488] = 2;
		kinds[489] = 2;
		kinds[490] = 2;
		kinds[491] = 9;
		
		// A further key table with its kinds; nothing reads it.
		int[] retiredIds = {100, 200, 800, 900, 1100, 1500, 1700, 1800, 1900, 2900, 5100, 5301, 5400, 7500, 7501, 7600, 8400,
				8500, 8600, 9000, 9200, 10100, 10200, 10700, 10900, 11400, 11500, 11600, 12300, 12600, 12700, 12800,
				12900, 13000, 13100, 13200, 13300, 13400, 13500, 13700, 14000, 14100, 14200, 14300, 14400, 14500, 14600,
				14700, 14800, 15000, 15400, 15700, 16400, 16600, 16700, 16701, 16800, 17400, 17600, 17800, 18100, 18600,
				18800, 19000, 19302, 19400, 19600, 19800, 20000, 20200, 20300, 22800, 22801, 22900, 23100, 23800, 24400,
				24600, 24800, 24900, 25000, 25500, 25700, 25900, 26100, 26700, 26900, 27100, 27200, 27300, 27800, 28000,
				28200, 28300, 28600, 29400, 29600, 29800, 30100, 30400, 30600, 31000, 31100, 31200, 31301, 31400, 31500,
				31600, 31700, 31900, 40000, 40300, 50600, 50700, 50800, 50900, 51000, 51100, 51200, 51300, 51400, 51500,
				51600, 51700, 51800, 51900, 52000, 52100, 52200, 52300, 52400, 52900, 53800, 53900, 54000, 54200, 54400,
				54500, 54700, 55100, 55200, 55400, 55500, 55700, 55800, 56000, 56100, 56300, 56500, 56700, 56800, 57000,
				57100, 57300, 57400, 57500, 57700, 57800, 57900, 58100, 58200, 58300, 58400, 58500, 58600, 59000, 59100,
				59200, 59300, 59600, 59700, 59800, 60200, 60300, 61300, 61400, 61800, 62900};
		int[] retiredKinds = {0, 15, 0, 1, 2, 5, 2, 20, 5, 2,
				0, 1, 0, 19, 18, 19, 18, 11, 18, 5,
				2, 0, 15, 2, 5, 0, 16, 2, 5, 6,
				17, 15, 10, 7, 10, 7, 10, 7, 10, 9,
				17, 15, 10, 7, 10, 7, 10, 7, 10, 9,
				2, 5, 2, 9, 15, 9, 5, 3, 9, 4,
				5, 3, 9, 5, 0, 5, 3, 9, 2, 9,
				12, 4, 9, 2, 4, 5, 3, 9, 5, 4,
				5, 3, 9, 4, 5, 3, 9, 5, 4, 5,
				3, 9, 4, 1, 5, 3, 9, 4, 2, 4,
				2, 8, 15, 9, 13, 5, 15, 4, 10, 9,
				2, 3, 10, 7, 10, 7, 10, 7, 10, 7,
				10, 7, 10, 7, 10, 7, 10, 7, 10, 7,
				5, 9, 5, 20, 2, 14, 2, 9, 7, 5,
				7, 5, 7, 5, 2, 9, 10, 9, 7, 5,
				10, 7, 2, 9, 5, 7, 10, 9, 5, 3,
				10, 9, 15, 2, 5, 20, 10, 7, 5, 9,
				5, 2, 9, 2, 5, 2, 5, 9};
	}
	
	/**
	 * Items whose selection is restored by {@link #flushPending}.
	 */
	public static ArrayList pendingHandles = new ArrayList();
	
	/**
	 * Records applied by {@link #flushPending}.
	 */
	public static ArrayList pendingRecords = new ArrayList();

	/** Files currently being written. */
	public static final ArrayList openFiles = new ArrayList();
	
	/** Marker written after the optional elvarex data.  */
	private static String durabilityMarker = SimpleItem.passThrough("Durability Data");

	
	public SaveFile(UnitLoadPanel hookPage, File file, ByteWriter writer)
	{
    	if (file != null) openFiles.add(file);
    	output = writer;
	
		try
		{		
			output.writeString(Theme.appName + " " + MainPanel.appVersionTitle);
			byte[] bytes = new byte[1000];
			output.writeBytes(bytes);
			writeIntAndBool(100, UnitField.isMetric());
						
			for(Persistable task : (ArrayList<Persistable>) tasks) task.read(this);			
			
			int optFlags;
			
			if ((optFlags = ElvarexPanel3.getElvarexFlags()) != 0)
			{
				output.writeInt(64400 + optFlags);				
				long endSection = output.getPosition();
				ElvarexPanel3.saveFasteners(hookPage, output);
				output.writeString(durabilityMarker);
				output.writeLong(endSection);
			}
			output.close();
		}

		catch (IOException ex0)
		{
			JOptionPane.showMessageDialog(null, ex0.getMessage());
			ex0.printStackTrace();
			JOptionPane.showMessageDialog(null, errorMessage.formatOne(file.getAbsolutePath()));
		}
		if (file != null) openFiles.remove(file);
	}
	
	/**
	 * Reads the optional elvarex data from the end of a save file,
	 * if the file ends with the durability marker.
	 * @param containerLength length passed on to the elvarex reader.
	 * @param fileData binary data of the save file.
	 * @param protoRems array passed on to the elvarex reader.
	 * @throws IOException if reading or closing the file fails.
	 */
	public static void loadTrailer(double containerLength, ByteReader fileData, 
			DurabilityStats[] protoRems) throws IOException
	{
		long length  = fileData.length();		
		fileData.seek(length - 40);
		byte[] rawData = new byte[34];
		String text = new String();
		
		int raw;
		if (fileData.readInto(rawData) == 34)
		{
	    	raw = 1;
	    	// two bytes per character, ended by a zero character
	    	for (int key = 1; key < rawData.length; key += 2)
	    	{
	    		raw = ((rawData[key - 1] & 0xff) << 8) | (rawData[key] & 0xff);
	    		if (raw == 0) key = rawData.length;
	    		else text += (char)raw;
	    	}
	    	if (raw != 0) text = null;

	    	if (text != null && text.equals(durabilityMarker)) 
	    	{
	    		fileData.seek(length - 40);
	    		fileData.readString();
	    		
	    		long endSection = fileData.readLong();
	    		fileData.seek(endSection - 4);
	    		
	    		int optFlags = fileData.readInt();
	    		
	    		ElvarexPanel3.createFasteners(
	    				containerLength, fileData, optFlags, protoRems);
	    	}
		}
		fileData.close();
	}
	
	/** errorMessage Message for I/O exceptions.  */
	private static Phrase errorMessage = Phrase.createFlagged(true,
			"Trouble writing data to", "Insert is name and location of problem file.");
	/**
	 * Builds a file with the .BL suffix for saving, deleting any existing one.
	 * @param path string to build file location, with or without .BL suffix.
	 * @return file the file to be written.
	 */
	public static File prepareBlFile(String path)
	{
		String suffix;
		int loc = path.length() - 3;
		if (loc >= 0)
		{
			suffix = path.substring(loc).toUpperCase();
			if (suffix.equals(".BL"))
			{
				path = path.substring(0, loc);
			}
		}
		path += ".BL";
		File container = new File(path);
		if (container.exists()) container.delete();
		return container;
	}

	/**
	 * @return output the output for writing to file.
	 */
	public final ByteWriter getOutput() { return output; }
	
	/**
	 * Returns the contents of the current file as a byte array.
	 * @return result byte array version of current file.
	 */
	public final byte[] getData()
	{
		byte[] result = null;
		
		if (input != null)
		{
			try { result = input.readAll(); }
			catch (IOException ex) { ex.printStackTrace(); }
		}
		else if (output != null)
		{
			result = output.toByteArray();
		}		
		return result;
	}
	
	/**
	 * Reads a save file, passing each keyed entry to its registered handler
	 * or to the matching reader for its kind.
	 * @param reader byte data of the save file.
	 */
	public SaveFile(ByteReader reader)
	{
		UnitField.ignoreChanges = true;
		
		try {
			input = reader;
			input.readString();  // application title, ignored.

			boolean attribute;  // the read value for the unit flag.
			int id;  // key of the current entry.
			byte[] inputBytes = new byte[1000];
			input.readInto(inputBytes);  // padding, ignored.

			int location = 0;
			boolean unitValBase = false;
			long lastQueryPos = input.getPosition();			
			int[] state = {-1, -1};
			int lastId = -1;
			
			boolean boundary = input.hasRemaining();

			while (boundary)
			{
				location += 100;

				if ((id = input.readInt()) == 100)
				{
					location = 100;
					attribute = readBool();
					if (attribute != UnitField.isMetric())
					{
						UnitField.setMetricMode(attribute);
						if (unitValBase)
						{
							input.seek(lastQueryPos);
						}
					}
					
					boundary = input.hasRemaining();
				}
				
				else if (64400 <= id && id < 64432)
				{
					ElvarexPanel3.loadFasteners(id - 64400, input);
					
					// Optional elvarex data ends the list
					boundary = false;  
				}
				else
				{
					// these keys are remapped depending on the key before them
					if (id == 18100)
					{
						if (lastId == 54500)
							id = 54800;
					}
					else if (id == 18200)
					{
						if (lastId == 54800)
							id = 54700;
					}
					
					state[0] = location;
					readIntoEntry(input, id, state, this);

					unitValBase = true;
					lastId = id;

					boundary = input.hasRemaining();
				}				
			}
			input.close();
		}
		catch (IOException e_0) { e_0.printStackTrace(); }
		UnitField.ignoreChanges = false;
	}
	
	public static void saveState()
	{
		QuanenorRow.snapshotRows();

		for(Persistable task : (ArrayList<Persistable>) tasks) task.reset();
		System.out.println("saveState");
	}
	
	/**
	 * Reads one keyed entry, through a registered handler if there is one,
	 * else by the kind of a known key, else by skipping it.
	 * @param reader binary data being read.
	 * @param id key of the entry.
	 * @param state array having at 0 the handler position to try first,
	 * at 1 the last matched key.
	 * @param sFile the SaveFile being read.
	 * @throws IOException if a skipped table can't be read.
	 */
	private static void readIntoEntry(ByteReader reader, int id, 
			int[] state, SaveFile sFile) throws IOException
	{
		int match, pos = state[0], lastKey = state[1];
		
		if (id == 18100)
		{
			if (lastKey == 54500)
				id = 54800;
		}
		else if (id == 18200)
		{
			if (lastKey == 54800)
				id = 54700;
		}
		
		if (pos >=0 && handlers.length > pos && handlers[pos].getOrder() == id)
			handlers[pos].apply(sFile);
		else
		{			
			OrderedEntry item = new OrderedEntry(id, null);

			if ((match = Arrays.binarySearch(handlers, item)) >= 0)
			{
				handlers[match].apply(sFile);
				state[1] = id;
			}
			else
			{
				match = Arrays.binarySearch(sFile.knownIds, id); 
				int field = id;
					
				// fall back to the key rounded down to a multiple of ten
				if (match < 0)
				{
					field = (id / 10) * 10;
					match = Arrays.binarySearch(sFile.knownIds, field);
				}

				if (match >= 0)
				{				
					readBlock(match, reader);
					state[1] = id;
				}				
				else if (field == 63400 || field == 63700 || field == 63800)
				{
					skipTable(reader);
				}				
				else if (field == 63900)
				{
					readBool(reader);
				}
				
				else {
					System.out.println(
							"missed " + id + " after " + state[1]);
					reader.getPosition();
				}
			}
		}
	}
	
	private static OrderedEntry[] handlers = new OrderedEntry[0];
	
	private static ArrayList tasks = new ArrayList();
	
	/**
	 * Reads or discards one value according to its kind.
	 * @param index position of the key in {@link #knownIds}.
	 * @param reader source for the value to be read.
	 */
	private static void readBlock(int index, ByteReader reader)
	{
		switch (kinds[index])
		{
			case 0:
			case 1:
			case 2:
			case 12:
				readBool(reader); break; // boolean type
			case 3:
				readColor(reader); break; // color type
			case 4:
			case 9:
				readInt(reader); break;  // integer type 
			case 5:
				readFlag(reader, new double[1]); break;  // UnitField
			case 6:
				QuanenorRow.readLayouts(0, new ArrayList(),
						new ArrayList(), reader); 
				break;
			case 7:
				readDoubles(reader);  break;
			case 8:
				readDouble(reader);
				readDouble(reader);
				readDouble(reader);
				break;
			case 10:
				readInts(reader); break;
			case 11:
				try
				{
					skipSection(reader);
				} 
				catch (IOException ex0) { ex0.printStackTrace(); }
				break;
			case 13:
				try
				{
					new ShippingManifest(reader);
				} 
				catch (IOException ex0) { ex0.printStackTrace(); }
				break;
			case 14:
				StringerPanel.readSides(reader); break;
			case 15:
			case 18:
			case 19:
				readString(reader); break;
			case 16:
				StringerPanel.readStringer(reader, new ArrayList()); 
				break;
			case 17:
				readStrings(reader); break;
			case 20:
				readSpec("skip", reader); break;
			default:
				System.out.println("crash on " + index);
		}
	}
	
	/**
	 * Reads past a section without using its data.
	 * @param origin the snapshot reader.
	 * @throws IOException if it can't find an eof, etc.
	 */
	private static void skipSection(ByteReader origin) throws IOException
	{
		origin.readString();
		origin.readString();
		origin.readInt(); 

		int size = origin.readInt();
		
		for (int c = 0; c < size; c++)
		{
			origin.readInt();
			origin.readString();
		}
	}	
	
	/**
	 * Checks whether any registered task has changed.
	 * @return result true if a task reports a change.
	 */
	public static boolean anyTaskActive()
	{
		boolean result = false;
		
		Iterator iterator = tasks.iterator();
		while (!result && iterator.hasNext())
			result = ((Persistable) iterator.next()).hasChanged();
		
		return result;
	}
	
	/**
	 * @return input the reader of the file being loaded.
	 */
	public final ByteReader getInput() { return input; }
	
	/**
	 * Write the integer for identifying the field.
	 * and write the unit descriptive string.
	 * @param key The integer for identifying the field.
	 * @param string Optional descriptive string.
	 */
	public final void writeIntAndString(int key, String string)
	{
		try {
			output.writeInt(key);
			output.writeString(string);
		} 
		catch (IOException ex) { ex.printStackTrace(); }
	}
	
	
	/**
	 * Write the integer for identifying the field.
	 * and write the unit descriptive string.
	 * Static version for attaching the header to an extra container.
	 * @param key The integer for identifying the field.
	 * @param string Optional descriptive string.
	 * @param out ByteWriter saving values for an extra container.
	 */
	public static void writeIntAndString(int key, String string, 
			ByteWriter out)
	{
		try {
			out.writeInt(key);
			out.writeString(string);
		} 
		catch (IOException ex) { ex.printStackTrace(); }
	}
	
	/**
	 * Attempts to read a string from the given reader.
	 * @param from The reader to read from.
	 * @return text the string read, or an empty string on failure.
	 */
	public static String readString(ByteReader from)
	{
		String text = "";
		
		try { text = from.readString(); } 
		catch (IOException ex) { ex.printStackTrace(); }		
		return text;
	}	
	
	/**
	 *  Attempts to read a string from the current input.
	 * @return text the string read, or an empty string on failure.
	 */
	public final String readString()
	{
		String text = "";
		
		try { text = input.readString(); } 
		catch (IOException ex) { ex.printStackTrace(); }		
		return text;
	}
	
	/**
	 * Write the invariant boolean, its integer for
	 * identifying the field and identify it as a boolean.
	 * @param key The integer for identifying the field.
	 * @param toggle The checkbox flag on and off.
	 */
	public final void writeIntAndBool(int key, boolean toggle)
	{
		try {
			output.writeInt(key);
			if (toggle) output.writeInt(-1); else output.writeInt(0);
		} 
		catch (IOException ex) { ex.printStackTrace(); }		
	}
	
	/**
	 * Write the invariant boolean, its integer for
	 * identifying the field and identify it as a boolean.
	 * Static version for attaching the header to an extra container.
	 * @param key The integer for identifying the field.
	 * @param toggle The checkbox flag on and off.
	 * @param out ByteWriter saving values for an extra container.
	 */
	public static void writeIntAndBool(int key, boolean toggle, 
			ByteWriter out)
	{
		try {
			out.writeInt(key);
			if (toggle) out.writeInt(-1); else out.writeInt(0);
		} 
		catch (IOException ex) { ex.printStackTrace(); }		
	}
	
	/**
	 * Attempt to read the boolean value from the loaded data from input.
	 * @param origin The named file for reading.
	 * @return True if the next data value is not zero.
	 */	
	public static boolean readBool(ByteReader origin)
	{
		int data = 0;
		
		try { data = origin.readInt(); } 
		catch (IOException ex) { ex.printStackTrace(); }
		
		if (data != 0) return true;
		else return false;
	}
	
	/**
	 * Attempt to read the boolean value from the loaded data from input.
	 * @return True if the next data value is not zero.
	 */	
	public final boolean readBool()
	{
		int data = 0;
		
		try { data = input.readInt(); } 
		catch (IOException ex) { ex.printStackTrace(); }
		
		if (data != 0) return true;
		else return false;
	}
	
	/**
	 * Writes value for field, with flag for how to interpret it, as unit
	 * quantity or index for selected item in a combo box.
	 * @param key Integer for the field.
	 * @param unitField Field to be written.
	 */
	public final void writeEntry(int key, UnitField unitField)
	{
		try {
			output.writeInt(key);
			if (unitField.hasComboBox())
			{
				output.writeInt(-1);
				int index = unitField.getSelectedIndex();
				output.writeInt(index);
				if (index < 0) output.writeDouble(unitField.getValue());
			}
			else {
				output.writeInt(0);  // no combo box
				if (unitField.hasText())
				{
					output.writeInt(-1);	
					output.writeDouble(unitField.getValue());
				}
				else output.writeInt(0);
			}
		} 
		catch (IOException ex) { ex.printStackTrace(); }
	}
	
	/**
	 * Writes value for field, with flag for how to interpret it, as unit
	 * quantity or index for selected item in a combo box.
	 * Static version for attaching the header to an extra container.
	 * @param key Integer for the field.
	 * @param unitField Field to be written.
	 * @param out ByteWriter saving values for an extra container.
	 */
	public static void writeEntry(int key, UnitField unitField, 
			ByteWriter out)
	{
		try {
			out.writeInt(key);
			if (unitField.hasComboBox())
			{
				out.writeInt(-1);
				int index = unitField.getSelectedIndex();
				out.writeInt(index);
				if (index < 0) out.writeDouble(unitField.getValue());
			}
			else {
				out.writeInt(0);  // no combo box
				if (unitField.hasText())
				{
					out.writeInt(-1);	
					out.writeDouble(unitField.getValue());
				}
				else out.writeInt(0);
			}
		} 
		catch (IOException ex) { ex.printStackTrace(); }
	}
	
	/**
	 * Attempts to read a unit quantity stored either as an index
	 * for an item in a combo box or as a value.
	 * @param reader file data
	 * @param converter Double holder
	 * @return index the stored combo box index, or -1 when none was read.
	 */
	private static int readFlag(ByteReader reader, double[] converter) 
	{
		int index = -1;
		converter[0] = 0;
		
		try {
			int choice = reader.readInt();
			if (choice == 0)
			{
				choice = reader.readInt();
				if (choice != 0) converter[0] = reader.readDouble();
			}
			else {
				index = reader.readInt();
				if (index < 0)
				{
					converter[0] = reader.readDouble();	
				}
			}
		} 
		catch (IOException ex) { ex.printStackTrace(); }
		return index;		
	}
	
	/**
	 * Attempts to read a value into target UnitField
	 * from the current data record.
	 * @param unitField target data entry field
	 * @return index the stored combo box index, or -1 when none was read.
	 */
	public final int readEntry(UnitField unitField)
	{
		int index = -1;
		double value = 0;
		try {
			int choice = input.readInt();
			if (choice == 0)
			{
				choice = input.readInt();
				if (choice == 0) unitField.reset();
				else unitField.setValue(input.readDouble());
			}
			else {
				index = input.readInt();
				if (index < 0)
				{
					value = input.readDouble();				
					unitField.setValue(value);
				}
				else unitField.setSelectedIndex(index);
			}			
		} 
		catch (IOException ex) { ex.printStackTrace(); }
		return index;
	}
	
	/**
	 * Attempts to read a value into target UnitField
	 * from the current data record. 
	 * Static version for attaching the header to an extra container.
	 * @param origin The named file for reading.
	 * @param unitField target data entry field
	 * @return index the stored combo box index, or -1 when none was read.
	 */
	public static int readInto(ByteReader origin, UnitField unitField)
	{
		int index = -1;
		double value = 0;
		try {
			int choice = origin.readInt();
			if (choice == 0)
			{
				choice = origin.readInt();
				if (choice == 0) unitField.reset();
				else unitField.setValue(origin.readDouble());
			}
			else {
				index = origin.readInt();
				if (index < 0)
				{
					value = origin.readDouble();				
					unitField.setValue(value);
				}
				else unitField.setSelectedIndex(index);
			}			
		} 
		catch (IOException ex) { ex.printStackTrace(); }
		return index;
	}
	
	/**
	 * Writes the integer for identifying the field, then a flag and the
	 * value of the field if it has one.
	 * @param key The integer for identifying the field.
	 * @param field The field with the value.
	 */
	public final void writeSpec(int key, ValueField field)
	{
		try {
			output.writeInt(key);
			if (field.hasText())
			{
				output.writeInt(-1);
				int tag = field.getValue();
				output.writeInt(tag);
			}
			else	output.writeInt(0);		
		} 
		catch (IOException ex) { ex.printStackTrace(); }
	}
	
	/**
	 * Reads a flag and optional value into a new ValueField.
	 * @param idTag name for the new field.
	 * @param origin The named file for reading.
	 * @return field the field read.
	 */
	private static ValueField readSpec(String idTag, ByteReader origin)
	{
		ValueField field = new ValueField(idTag);
		
        try
        {
    		int choice = origin.readInt(); 
    		if (choice == 0) field.reset();         		

    		else {
    			int adjustment = origin.readInt();
    			field.setValue(adjustment);
    		}
        } 
        catch (IOException ex) { ex.printStackTrace(); }
		
		return field;
	}
	
	/**
	 * Reads a flag and optional value from the current input into a ValueField.
	 * @param field target data entry field
	 */
	public final void readSpecInto(ValueField field)
	{
		try
		{
			int choice = input.readInt(); 
			if (choice == 0) field.reset();         		
			else field.setValue(input.readInt());
		} 
		catch (IOException ex) { ex.printStackTrace(); }
	}
	
	/**
	 * Reads a flag and optional value into a ValueField.
	 * Static version for attaching the header to an extra container.
	 * @param origin The named file for reading.
	 * @param field target data entry fields
	 */
	public static void readSpecInto(ByteReader origin, 
			ValueField field)
	{
		try
		{
			int choice = origin.readInt(); 
			if (choice == 0) field.reset();         		
			else field.setValue(origin.readInt());
		} 
		catch (IOException ex) { ex.printStackTrace(); }		
	}
	
	/**
	 * Double value stored.
	 * @param key fixed int
	 * @param value The double value stored.
	 */
	public final void writeDouble(int key, double value)
	{
		try {
			output.writeInt(31000);
			output.writeDouble(value);
		} 
		catch (IOException ex) { ex.printStackTrace(); }
	}
	
	/**
	 * Double value stored.
	 * Static version for attaching the header to an extra container.
	 * @param key fixed int
	 * @param value The double value stored.
	 * @param out ByteWriter saving values for an extra container.
	 */
	public static void writeDouble(int key, double value, ByteWriter out)
	{
		try {
			out.writeInt(31000);
			out.writeDouble(value);
		} 
		catch (IOException ex) { ex.printStackTrace(); }
	}
	
	/**
	 * Reads a double value from current position in a file.
	 * @param origin The named file for reading.
	 * @return value double value stored.
	 */
	public static double readDouble(ByteReader origin)
	{
		double value = 0;
		try 
		{
			value = origin.readDouble();
		} 
		catch (IOException ex) { ex.printStackTrace(); }
		return value;
	}
	
	/**
	 * Reads a double value from current position in this file.
	 * @return value double value stored.
	 */
	public final double readDouble()
	{
		double value = 0;
		try 
		{
			value = input.readDouble();
		} 
		catch (IOException ex) { ex.printStackTrace(); }
		return value;
	}
	
	/**  
	 * Reads an array of double values from current position in a file, 
	 * using the array length stored in this location.
	 * @param reader The named file for reading.
	 * @return values double values stored in an array.
	 */
	private static double[] readDoubles(ByteReader reader)
	{
		double[] values = null;
		try 
		{
			values = new double[readCount(reader, 8)];
			for (int c = 0; c < values.length; c++)
			{
				values[c] = reader.readDouble();
			}
		} 
		catch (IOException ex) { ex.printStackTrace(); }
		return values;
	}
	
	/**  
	 * Reads an array of integer values from current 
	 * position in input file, using the array length stored in this location.
	 * @param origin The named file for reading.
	 * @return values integer values stored in an array.
	 */
	private static int[] readInts(ByteReader origin)
	{
		int[] values = null;
		try 
		{
			values = new int[readCount(origin, 4)];
			for (int c = 0; c < values.length; c++)
			{
				values[c] = origin.readInt();
			}
		} 
		catch (IOException ex) { ex.printStackTrace(); }
		return values;
	}
	
	/** 
	 * Reads an array of string values from current position 
	 * in a file, using the array length stored in this location.
	 * @param origin The named file for reading.
	 * @return values string values stored in an array.
	 */
	private static String[] readStrings(ByteReader origin)
	{
		String[] values = null;
		try 
		{
			values = new String[readCount(origin, 1)];
			for (int c = 0; c < values.length; c++)
			{
				values[c] = origin.readString();
			}
		} 
		catch (IOException ex){}
		return values;
	}
	
	/**
	 * Reads an array length and checks it against the bytes left to read.
	 * @param origin The named file for reading.
	 * @param elementSize least number of bytes taken by one element.
	 * @return count the array length read.
	 * @throws IOException if the length is negative or exceeds the data left.
	 */
	private static int readCount(ByteReader origin, int elementSize)
			throws IOException
	{
		int count = origin.readInt();
		long remaining = origin.length() - origin.getPosition();
		if (count < 0 || (long) count * elementSize > remaining)
			throw new IOException("Invalid array length " + count);
		return count;
	}
	
	/**
	 * Writes a key followed by an integer value.
	 * @param key The integer for identifying the field.
	 * @param value The value stored.
	 */
	public final void writeInts(int key, int value)
	{
		try {
			output.writeInt(key);
			output.writeInt(value);
		} 
		catch (IOException ex) { ex.printStackTrace(); }
	}
	
	/**
	 * Writes a key followed by an integer value.
	 * Static version for attaching the header to an extra container.
	 * @param key The integer for identifying the field.
	 * @param value The value stored.
	 * @param out ByteWriter saving values for an extra container.
	 */
	public static void writeInts(int key, int value, ByteWriter out)
	{
		try {
			out.writeInt(key);
			out.writeInt(value);
		} 
		catch (IOException ex) { ex.printStackTrace(); }
	}
	
	/** 
	 * Attempt to read the integer value from the loaded data from input.
	 * @param in ByteReader opened to read the file values sequentially.
	 * @return data stored integer value.
	 */
	public static int readInt(ByteReader in)
	{
		int data = 0;
		
		try { data = in.readInt(); } 
		catch (IOException ex) { ex.printStackTrace(); }
		
		return data;
	}
	
	/** 
	 * Attempt to read the integer value from the loaded data from input.
	 * @return data stored integer value.
	 */
	public final int readInt()
	{
		int data = 0;
		
		try { data = input.readInt(); } 
		catch (IOException ex) { ex.printStackTrace(); }
		
		return data;
	}
	
	/**
	 * Writes the RGBA color values after an integer specifier.
	 * @param key The property identifier.
	 * @param color The Java color to be saved.
	 */
	public final void writeColor(int key, Color color)
	{		
		try {
			output.writeInt(key);
			output.writeInt(color.getRed());
			output.writeInt(color.getGreen());
			output.writeInt(color.getBlue());
			output.writeInt(color.getAlpha());
		} 
		catch (IOException ex) { ex.printStackTrace(); }
	}
	
	/**
	 * Reads the RGBA color values from the loaded data from input.
	 * @param origin The named file for reading.
	 * @return Color the Java color as saved.
	 */
	public static Color readColor(ByteReader origin)
	{
		
        int red = 0;
        int green = 0;
        int blue = 0;
        int alpha = 0;
        
        try
        {
            red = origin.readInt();
            green = origin.readInt();
            blue = origin.readInt();
            alpha = origin.readInt();
        }
        catch (IOException ex) { ex.printStackTrace(); }
        
		return new Color(red, green, blue, alpha);
	}
	
	/**
	 * Reads the RGBA color values from the loaded data from input.
	 * @return color the Java color as saved.
	 */
	public final Color readColor()
	{		
        int red = 0;
        int green = 0;
        int blue = 0;
        int alpha = 0;
        
        try
        {
            red = input.readInt();
            green = input.readInt();
            blue = input.readInt();
            alpha = input.readInt();
        }
        catch (IOException ex) { ex.printStackTrace(); }
        
		return new Color(red, green, blue, alpha);
	}
	
	
	/**
	 * Adds the messages for failure in writing the save file.
	 * @param list the message list for the JOptionPane.
	 */
	public static void addFailureMessages(ArrayList list) 
	{ 
		list.add("fileWriteFail");
		list.add(errorMessage.formatBlank()); 
	}
	
	/**
	 * Sets the array of ordered entries and the list of tasks.
	 * @param hList ordered entries to replace current ones.
	 * @param tList new list of Persistables.
	 */
	public static void setHandlerState(OrderedEntry[] hList, ArrayList tList)
	{
		handlers = hList;
		tasks = tList;
	}
	
	/**
	 * @return handlers class member, shared.
	 */
	public static OrderedEntry[] getHandlers() 
	{
		return handlers;
	}
	
	/**
	 * @return tasks class member, shared.
	 */
	public static ArrayList getTasks()
	{
		return tasks;
	}
	
	/** Replaces the ordered entries and the tasks with empty ones.
	 */
	public static void resetTasks()
	{
		tasks = new ArrayList();
		handlers = new OrderedEntry[0];
	}

	/**
	 * Points the already registered entries for the given items at a new source.
	 * @param configs items whose keys are looked up.
	 * @param source matching worker. 
	 */
	public static void registerHandlers(StateItem[] configs, Persistable source)
	{
		StateItem item;
		OrderedEntry entry;
		int match;
		for (int c = 0; c < configs.length; c++)
		{
			item = configs[c];
			entry = new OrderedEntry(
					item.key, source);
			match = Arrays.binarySearch(handlers, entry);
			if (match >= 0) handlers[match] = entry;
		}		
	}		
	
	/**
	 * Registers an ordered entry for the key, inserting it in order if it
	 * is new and replacing the existing one otherwise.
	 * @param verifyNew true to move the previous owner's task out of the
	 * task list in favour of the new source.
	 * @param key key of the data field.
	 * @param source owner of the data field to be saved to the file.
	 */
	public static void registerHandler(boolean verifyNew, int key, Persistable source )
	{
		
		OrderedEntry item = new OrderedEntry(key, source);
		
		int match;
		if ((match = Arrays.binarySearch(handlers, item)) < 0)
		{
			
			tasks.remove(source);  // move the source to the end of the list.
			tasks.add(source);
			OrderedEntry[] copy = new OrderedEntry[handlers.length + 1];
			match = -match - 1;
			System.arraycopy(handlers, 0, copy, 0, match);
			copy[match] = item;
			System.arraycopy(handlers, match, copy, match + 1, 
					handlers.length - match);
			handlers = copy;			
		}
		
		else {			
			if (verifyNew)
			{
				Persistable other = handlers[match].getTarget();
				tasks.remove(other);	
				tasks.add(source);
			}
			handlers[match] = item;
		}		
	}

	/**
	 * Restores the pending combo box selections and applies the pending
	 * records, then clears both lists.
	 * @param pallets panel notified for each applied record.
	 */
	public static void flushPending(PalletPanel pallets)
	{
		// the combo box item when used.
		ComboBoxItem cItem;
		for (Iterator i = pendingHandles.iterator(); i.hasNext(); )
			(cItem = (ComboBoxItem) i.next()).restoreSelection();
		pendingHandles.clear();
		
		// the unit field item when used.
		NumericItem nItem;
		for (Iterator i = pendingRecords.iterator(); i.hasNext(); )
		{
		    (nItem = (NumericItem) i.next()).apply();
		    pallets.isSingleUseSelected();
		}
		pendingRecords.clear();					
	}
	
	/**
	 * Reads past a table of entries without using its data.
	 * @param origin The named file for reading.
	 * @throws IOException if the table can't be read.
	 */
	private static void skipTable(ByteReader origin)
			throws IOException
	{
		int tableSize, firstMatch;
		
		boolean firstExact;
		tableSize = origin.readInt();
		for (int c = 0; c < tableSize; c++)
		{
			firstMatch = origin.readInt();
			origin.readDouble();
			origin.readDouble();
			if (firstMatch != 1) 
			{
				origin.readDouble();
				origin.readDouble();
			}

			firstExact = firstMatch == 2;
			origin.readInt();
			origin.readInt();
			firstMatch = origin.readInt();
			for (int k = 0; k < firstMatch; k++)
			{
				origin.readDouble();
				origin.readDouble();
				origin.readInt();
				if (firstExact) origin.readInt();
			}			
		}
		
	}		
}

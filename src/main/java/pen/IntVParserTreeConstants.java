/*
 * Fixes an integer id for each kind of parse-tree node in the pen language and pairs each id with
 * a printable name. The ids run densely from 0 upward, and jjtNodeName lists the names in the same
 * order, so an id can be used directly as an index into that array. Code that builds or prints
 * nodes depends on the two lists staying in step: adding, removing or reordering a constant
 * without doing the same in jjtNodeName shifts every later name.
 */
package pen;

/**
 * Fields declared in an interface are implicitly static and final, so every constant below is a
 * compile-time int that any implementing class can use unqualified.
 */
public interface IntVParserTreeConstants
{
  /**
   * Id 0 is the root unit, and its name is entry 0 of jjtNodeName, "IntVUnit".
   */
  public int JJTINTVUNIT = 0;
  public int JJTERROROCCUR = 1;
  public int JJTVARDECL = 2;
  public int JJTDECL = 3;
  public int JJTARRAY = 4;
  /**
   * The name for this id is lowercase "void", so jjtNodeName[JJTVOID] is jjtNodeName[5], which
   * gives "void" rather than a capitalised name like its neighbours.
   */
  public int JJTVOID = 5;
  public int JJTVALUESTAT = 6;
  public int JJTASSIGNSTATS = 7;
  public int JJTASSIGNSTAT = 8;
  public int JJTASSIGNOBJECTSTAT = 9;
  public int JJTINPUTSTAT = 10;
  /**
   * Ids 17 to 25 form a contiguous run of logical and comparison node kinds (or, and, not, then
   * the six relational tests), so a range check on these values would cover them as a group.
   */
  public int JJTIFSTAT = 11;
  public int JJTBLOCK = 12;
  public int JJTLOOP1STAT = 13;
  public int JJTLOOP2STAT = 14;
  public int JJTFORSTAT = 15;
  public int JJTPUTSTAT = 16;
  public int JJTORNODE = 17;
  public int JJTANDNODE = 18;
  public int JJTNOTNODE = 19;
  /**
   * Ids 26 to 32 cover the arithmetic node kinds, with AddExpr at 26 followed by the individual
   * operator nodes.
   */
  public int JJTEQNODE = 20;
  public int JJTNTNODE = 21;
  public int JJTLSNODE = 22;
  public int JJTGTNODE = 23;
  public int JJTLENODE = 24;
  public int JJTGENODE = 25;
  public int JJTADDEXPR = 26;
  /**
   * Ids 33 to 45 are the built-in numeric function node kinds, from Eval through Min.
   */
  public int JJTADDNODE = 27;
  public int JJTSUBNODE = 28;
  public int JJTMULNODE = 29;
  public int JJTDIVNODE = 30;
  public int JJTSURNODE = 31;
  public int JJTMINNODE = 32;
  public int JJTEVAL = 33;
  public int JJTRANDOM = 34;
  public int JJTSINE = 35;
  public int JJTCOSINE = 36;
  public int JJTTANGENT = 37;
  public int JJTSQRT = 38;
  public int JJTFLOOR = 39;
  /**
   * Identifier, array element and function call nodes sit together at 46 to 48, after the built-in
   * functions.
   */
  public int JJTCEIL = 40;
  public int JJTROUND = 41;
  public int JJTABS = 42;
  public int JJTLOG = 43;
  public int JJTMAX = 44;
  public int JJTMIN = 45;
  public int JJTIDENT = 46;
  public int JJTARRAYNUM = 47;
  public int JJTFUNCTIONCALL = 48;
  /**
   * Its name keeps the underscore, so jjtNodeName[55] is "EXTRA_STR", matching the constant
   * exactly.
   */
  public int JJTBREAK = 49;
  /**
   * Ids 56 to 73 are string and conversion operation node kinds, from Length through ParseFloat.
   */
  public int JJTLITERAL = 50;
  public int JJTFLOATLITERAL = 51;
  public int JJTTRUE = 52;
  public int JJTFALSE = 53;
  public int JJTSTRLIT = 54;
  public int JJTEXTRA_STR = 55;
  public int JJTLENGTH = 56;
  public int JJTCHARAT = 57;
  public int JJTMATCH = 58;
  public int JJTSEARCH = 59;
  public int JJTINDEXOF = 60;
  public int JJTLASTINDEXOF = 61;
  public int JJTSUBSTR = 62;
  public int JJTSUBSTRING = 63;
  public int JJTSLICE = 64;
  public int JJTREPLACE = 65;
  public int JJTSPLIT = 66;
  public int JJTTOLOWERCASE = 67;
  public int JJTTOUPPERCASE = 68;
  public int JJTTOLOCALELOWERCASE = 69;
  public int JJTTOLOCALEUPPERCASE = 70;
  public int JJTTOSTRING = 71;
  public int JJTPARSEINT = 72;
  public int JJTPARSEFLOAT = 73;
  public int JJTNUMBER = 74;
  public int JJTISARRAY = 75;
  public int JJTJOIN = 76;
  /**
   * Ids 83 to 124 are date accessor, date mutator and date formatting node kinds; the getters come
   * first, then the setters from 103, then the string conversions from 119.
   */
  public int JJTPUSH = 77;
  public int JJTPOP = 78;
  public int JJTREVERSE = 79;
  public int JJTSHIFT = 80;
  public int JJTUNSHIFT = 81;
  public int JJTSORT = 82;
  public int JJTGETYEAR = 83;
  public int JJTGETFULLYEAR = 84;
  public int JJTGETMONTH = 85;
  public int JJTGETDATE = 86;
  public int JJTGETDAY = 87;
  public int JJTGETHOURS = 88;
  public int JJTGETMINUTES = 89;
  public int JJTGETSECONDS = 90;
  public int JJTGETMILLISECONDS = 91;
  public int JJTGETUTCFULLYEAR = 92;
  public int JJTGETUTCMONTH = 93;
  public int JJTGETUTCDATE = 94;
  public int JJTGETUTCDAY = 95;
  public int JJTGETUTCHOURS = 96;
  public int JJTGETUTCMINUTES = 97;
  public int JJTGETUTCSECONDS = 98;
  public int JJTGETUTCMILLISECONDS = 99;
  public int JJTGETTIME = 100;
  public int JJTVALUEOF = 101;
  public int JJTGETTIMEZONEOFFSET = 102;
  public int JJTSETYEAR = 103;
  public int JJTSETFULLYEAR = 104;
  public int JJTSETMONTH = 105;
  public int JJTSETDATE = 106;
  public int JJTSETHOURS = 107;
  public int JJTSETMINUTES = 108;
  public int JJTSETSECONDS = 109;
  public int JJTSETMILLISECONDS = 110;
  public int JJTSETUTCFULLYEAR = 111;
  public int JJTSETUTCMONTH = 112;
  public int JJTSETUTCDATE = 113;
  public int JJTSETUTCHOURS = 114;
  public int JJTSETUTCMINUTES = 115;
  public int JJTSETUTCSECONDS = 116;
  public int JJTSETUTCMILLISECONDS = 117;
  public int JJTSETTIME = 118;
  public int JJTTODATESTRING = 119;
  public int JJTTOGMTSTRING = 120;
  public int JJTTOUTCSTRING = 121;
  public int JJTTOISOSTRING = 122;
  public int JJTTOLOCALEDATESTRING = 123;
  /**
   * Highest id; jjtNodeName therefore needs 125 entries (ids 0 to 124), and any lookup past 124
   * throws ArrayIndexOutOfBoundsException.
   */
  public int JJTREGLIT = 124;

  /**
   * Indexed by the JJT ids above, e.g. jjtNodeName[JJTBLOCK] is jjtNodeName[12], which gives
   * "Block".
   */
  public String[] jjtNodeName = {
    "IntVUnit",
    "ErrorOccur",
    "VarDecl",
    "Decl",
    "Array",
    "void",
    "ValueStat",
    "AssignStats",
    "AssignStat",
    "AssignObjectStat",
    "InputStat",
    "IfStat",
    "Block",
    "Loop1Stat",
    "Loop2Stat",
    "ForStat",
    "PutStat",
    "ORNode",
    "ANDNode",
    "NOTNode",
    "EQNode",
    "NTNode",
    "LSNode",
    "GTNode",
    "LENode",
    "GENode",
    "AddExpr",
    "AddNode",
    "SubNode",
    "MulNode",
    "DivNode",
    "SurNode",
    "MinNode",
    "Eval",
    "Random",
    "Sine",
    "Cosine",
    "Tangent",
    "Sqrt",
    "Floor",
    "Ceil",
    "Round",
    "Abs",
    "Log",
    "Max",
    "Min",
    "Ident",
    "ArrayNum",
    "FunctionCall",
    "Break",
    "Literal",
    "FloatLiteral",
    "True",
    "False",
    "Strlit",
    "EXTRA_STR",
    "Length",
    "CharAt",
    "Match",
    "Search",
    "IndexOf",
    "LastIndexOf",
    "Substr",
    "Substring",
    "Slice",
    "Replace",
    "Split",
    "ToLowercase",
    "ToUppercase",
    "ToLocaleLowercase",
    "ToLocaleUppercase",
    "ToString",
    "ParseInt",
    "ParseFloat",
    "Number",
    "IsArray",
    "Join",
    "Push",
    "Pop",
    "Reverse",
    "Shift",
    "Unshift",
    "Sort",
    "GetYear",
    "GetFullYear",
    "GetMonth",
    "GetDate",
    "GetDay",
    "GetHours",
    "GetMinutes",
    "GetSeconds",
    "GetMilliseconds",
    "GetUTCFullYear",
    "GetUTCMonth",
    "GetUTCDate",
    "GetUTCDay",
    "GetUTCHours",
    "GetUTCMinutes",
    "GetUTCSeconds",
    "GetUTCMilliseconds",
    "GetTime",
    "ValueOf",
    "GetTimezoneOffset",
    "SetYear",
    "SetFullYear",
    "SetMonth",
    "SetDate",
    "SetHours",
    "SetMinutes",
    "SetSeconds",
    "SetMilliseconds",
    "SetUTCFullYear",
    "SetUTCMonth",
    "SetUTCDate",
    "SetUTCHours",
    "SetUTCMinutes",
    "SetUTCSeconds",
    "SetUTCMilliseconds",
    "SetTime",
    "ToDateString",
    "ToGMTString",
    "ToUTCString",
    "ToISOString",
    "ToLocaleDateString",
    "Reglit",
  };
}

/*
 * Declares the contract for walking the pen parse tree: an implementation provides one visit
 * method per node class, each taking the node and a caller-chosen data object and returning an
 * Object. The data argument lets a walk carry context downward, and the return value lets results
 * flow back up, so one interface serves evaluation, printing or checking alike.
 */
package pen;

/**
 * Java picks among these overloads by the compile-time type of the node argument, not by its
 * runtime class.
 */
public interface IntVParserVisitor
{
  /**
   * Fallback for any node whose static type is SimpleNode, because overload choice follows the
   * declared type, not the runtime class.
   */
  public Object visit(SimpleNode node, Object data);
  /**
   * Entry point for the tree root; an implementation typically starts a walk here and passes its
   * initial context as data.
   */
  public Object visit(ASTIntVUnit node, Object data);
  public Object visit(ASTErrorOccur node, Object data);
  public Object visit(ASTVarDecl node, Object data);
  public Object visit(ASTDecl node, Object data);
  public Object visit(ASTArray node, Object data);
  public Object visit(ASTAssignStats node, Object data);
  public Object visit(ASTAssignStat node, Object data);
  public Object visit(ASTAssignObjectStat node, Object data);
  public Object visit(ASTInputStat node, Object data);
  /**
   * Conditional statements arrive here; an implementation chooses which child branches to visit.
   */
  public Object visit(ASTIfStat node, Object data);
  public Object visit(ASTBlock node, Object data);
  public Object visit(ASTLoop1Stat node, Object data);
  public Object visit(ASTLoop2Stat node, Object data);
  public Object visit(ASTForStat node, Object data);
  public Object visit(ASTPutStat node, Object data);
  /**
   * From here the overloads take logical and comparison nodes, whose results a caller would use as
   * conditions.
   */
  public Object visit(ASTORNode node, Object data);
  public Object visit(ASTANDNode node, Object data);
  public Object visit(ASTNOTNode node, Object data);
  public Object visit(ASTEQNode node, Object data);
  public Object visit(ASTNTNode node, Object data);
  public Object visit(ASTLSNode node, Object data);
  public Object visit(ASTGTNode node, Object data);
  public Object visit(ASTLENode node, Object data);
  public Object visit(ASTGENode node, Object data);
  /**
   * Arithmetic nodes follow; each receives the same data object passed in by its parent's visit.
   */
  public Object visit(ASTAddExpr node, Object data);
  public Object visit(ASTAddNode node, Object data);
  public Object visit(ASTSubNode node, Object data);
  public Object visit(ASTMulNode node, Object data);
  public Object visit(ASTDivNode node, Object data);
  public Object visit(ASTSurNode node, Object data);
  public Object visit(ASTMinNode node, Object data);
  public Object visit(ASTEval node, Object data);
  public Object visit(ASTRandom node, Object data);
  public Object visit(ASTSine node, Object data);
  public Object visit(ASTCosine node, Object data);
  public Object visit(ASTTangent node, Object data);
  public Object visit(ASTSqrt node, Object data);
  public Object visit(ASTFloor node, Object data);
  public Object visit(ASTCeil node, Object data);
  public Object visit(ASTRound node, Object data);
  public Object visit(ASTAbs node, Object data);
  public Object visit(ASTLog node, Object data);
  public Object visit(ASTMax node, Object data);
  public Object visit(ASTMin node, Object data);
  /**
   * Identifier lookups; data is the natural place to pass the variable bindings an implementation
   * reads from.
   */
  public Object visit(ASTIdent node, Object data);
  public Object visit(ASTArrayNum node, Object data);
  public Object visit(ASTFunctionCall node, Object data);
  public Object visit(ASTBreak node, Object data);
  public Object visit(ASTLiteral node, Object data);
  public Object visit(ASTFloatLiteral node, Object data);
  public Object visit(ASTTrue node, Object data);
  public Object visit(ASTFalse node, Object data);
  public Object visit(ASTStrlit node, Object data);
  public Object visit(ASTEXTRA_STR node, Object data);
  public Object visit(ASTLength node, Object data);
  public Object visit(ASTCharAt node, Object data);
  public Object visit(ASTMatch node, Object data);
  public Object visit(ASTSearch node, Object data);
  public Object visit(ASTIndexOf node, Object data);
  public Object visit(ASTLastIndexOf node, Object data);
  public Object visit(ASTSubstr node, Object data);
  public Object visit(ASTSubstring node, Object data);
  public Object visit(ASTSlice node, Object data);
  public Object visit(ASTReplace node, Object data);
  public Object visit(ASTSplit node, Object data);
  public Object visit(ASTToLowercase node, Object data);
  public Object visit(ASTToUppercase node, Object data);
  public Object visit(ASTToLocaleLowercase node, Object data);
  public Object visit(ASTToLocaleUppercase node, Object data);
  /**
   * Last overload; an implementing class must define every method above, or else be declared
   * abstract.
   */
  public Object visit(ASTToString node, Object data);
}

/*
 * Callback contract for reacting when an AccordionView expands or collapses.
 */
package app.elvetec.management.Accordian;

public interface AccordionExpansionCollapseListener
{
  public abstract void onExpanded(AccordionView accordionview);

  public abstract void onCollapsed(AccordionView accordionview);
}

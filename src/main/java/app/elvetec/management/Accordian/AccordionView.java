package app.elvetec.management.Accordian;

/**
 * The expandable view that AccordionExpansionCollapseListener reports on. Nothing in the app
 * builds one, so it carries no behaviour.
 */
public class AccordionView
{
}
